// Stand-in for a scheduler internal whose lambda a merged dispatch case holds (not served under this
// name): runPending runs the job's queued work once.
package work

class PendingJob(@JvmField var pending: Runnable?) {
    companion object {
        @JvmStatic
        fun runPending(job: PendingJob) {
            val work = job.pending
            job.pending = null
            work?.run()
        }
    }
}
