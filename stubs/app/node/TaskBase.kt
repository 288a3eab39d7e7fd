// Stand-in for a Firebase task's listener binding (Firebase is not served; invented name): binder.host
// owns the listener queue that registerOnBinder adds to.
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
