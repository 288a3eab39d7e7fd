// Stand-in for Firebase components' Deferred and its waiting handler (Firebase is not served;
// invented name): onProvided is called once the value arrives.
package app.inject

interface DeferredValue {
    interface PendingProvider {
        fun onProvided(value: ProvidedValue)
    }
}
