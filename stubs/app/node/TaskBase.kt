// Stand-in for an unidentified task's listener binding (no public form found in the served Firebase or
// Play services jars; invented name): binder.host owns the listener queue that registerOnBinder adds to.
package app.node

import app.geotag.util.ListenerBase

open class TaskBase(@JvmField val binder: Binder) {
    open class Binder(@JvmField val host: Host)

    open class Host {
        @JvmField val listeners: Listeners = Listeners()
    }

    open class Listeners {
        fun registerOnBinder(listener: ListenerBase) {}
    }
}
