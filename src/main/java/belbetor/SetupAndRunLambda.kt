package belbetor

import androidx.work.c_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import d2.k_2
import h2.w_2
import kotlinx.coroutines.CoroutineScope

/** Coroutine block that runs the delegate worker once tracking is set up. */
fun setupAndRunLambda(
    worker: ConstraintTrackingWorker,
    delegate: c_2,
    controller: k_2,
    workSpec: w_2,
): suspend CoroutineScope.() -> Any? = {
    worker.runWorker(delegate, controller, workSpec)
}
