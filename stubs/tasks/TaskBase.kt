// Stand-in for a library task internal whose lambda a merged dispatch case holds (not served under this
// name): binder ties it to the registry its listeners are kept in.
package tasks

import app.geotag.util.ListenerRegistry

open class TaskBase(@JvmField val binder: ListenerRegistry.ListenerBinder)
