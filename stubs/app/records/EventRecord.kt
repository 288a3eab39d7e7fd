// Stand-in for a Firebase components event (Firebase is not served; invented name).
package app.records

open class EventRecord
