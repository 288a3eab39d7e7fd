package belbetor

import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlinx.coroutines.CoroutineScope

/** Coroutine block run by [ConstraintTrackingWorker]'s doWork. */
fun doWorkLambda(worker: ConstraintTrackingWorker): suspend CoroutineScope.() -> Any? = {
    worker.setupAndRunBelbeTorWork()
}
