// Stand-in for Firebase's sequential executor wrapper (not served): delegate runs the queued work.
package executors

import java.util.concurrent.Executor

open class OrderedExecutor(@JvmField val delegate: Executor)
