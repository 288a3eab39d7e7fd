// Stand-in for firebase-common's DelegatingScheduledExecutorService (package-private, its delegate field
// private; no public form): delegate runs the queued work.
package executors

import java.util.concurrent.Executor

open class OrderedExecutor(@JvmField val delegate: Executor)
