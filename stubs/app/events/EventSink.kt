// Stand-in for a Firebase components event subscriber (Firebase is not served; invented name used
// by a merged dispatch case): dispatch hands it one event.
package app.events

import app.records.EventRecord

interface EventSink {
    fun dispatch(event: EventRecord)
}
