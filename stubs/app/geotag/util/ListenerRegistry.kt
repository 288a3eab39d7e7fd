// Stand-in for an unidentified task's listener registry (no public form found in the served Firebase or
// Play services jars; invented name in app.geotag.util used by app/address/DispatchRunnable2):
// binder.owner.listeners.unregister(l).
package app.geotag.util

open class ListenerRegistry {
    open class ListenerBinder(@JvmField val owner: Owner)

    open class Owner {
        @JvmField val listeners: Listeners = Listeners()
    }

    open class Listeners {
        fun unregister(listener: ListenerBase) {}
    }
}
