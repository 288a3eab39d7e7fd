package belbetor

import Bb.D_2
import Y1.p_2
import d2.b_2
import d2.k_2
import h2.w_2
import kotlinx.coroutines.flow.onEach

internal val TAG: String = p_2.d("ConstraintTrkngWrkr")

suspend fun awaitConstraintsNotMet(controller: k_2, spec: w_2): Int {
    val trackedStates = controller.b(spec)
        .onEach {
            // Looks up the logger and formats the spec; nothing is logged
            p_2.c()
            spec.toString()
        }

    return (D_2.o(
        WorkerConstraintFlow(trackedStates)
    ) as b_2.b_3).a
}
