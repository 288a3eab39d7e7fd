// Stand-in for WorkManager's content-URI trigger limit check (checkContentUriTriggerWorkerLimits,
// Kotlin-internal in androidx.work.impl.utils, no public form), run before work is stored by a
// merged dispatch case.
package workutil

import androidx.work.Configuration
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkDatabase

object EnqueueStore {
    fun validate(database: WorkDatabase, configuration: Configuration, continuation: WorkContinuationImpl) {}
}
