// Stand-in for a serial executor internal whose lambda a merged dispatch case holds (not served under
// this name): LockHolder is released when a queued task has run.
package executor

import java.util.concurrent.Semaphore

object TaskQueue {
    class LockHolder(@JvmField val lock: Semaphore) {
        fun release() {
            lock.release()
        }
    }
}
