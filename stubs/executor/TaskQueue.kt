// Stand-in for firebase-common's LimitedConcurrencyExecutor (package-private, its semaphore private; no
// public form) whose decorate lambda a merged dispatch case holds: LockHolder is released when a queued task has run.
package executor

import java.util.concurrent.Semaphore

object TaskQueue {
    class LockHolder(@JvmField val lock: Semaphore) {
        fun release() {
            lock.release()
        }
    }
}
