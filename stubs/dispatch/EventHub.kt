// Stand-in for an event bus internal (unidentified; firebase-components' EventBus is package-private and its
// publish lambda has another shape; no public form): a subscriber entry, an event, and dispatch of the
// event to the entry's handler. Only what a merged dispatch case uses; nothing is ever published here.
package dispatch

open class EventHub {
    open class Entry(@JvmField val target: Any?)

    open class Event

    fun dispatch(target: Any?, event: Event) {}
}
