// Stand-in for datatransport's WorkInitializer (com.google.android.datatransport.runtime.scheduling
// .jobscheduling; its store and scheduler fields are private, no public form): b is the event
// store, c the work scheduler. Only what a merged dispatch case reads.
package f4

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore

open class l_2(@JvmField val b: EventStore, @JvmField val c: WorkScheduler) {
    // its executor and guard (ensureContextsScheduled runs the critical section on the executor)
    lateinit var executor: java.util.concurrent.Executor
    lateinit var guard: com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
}
