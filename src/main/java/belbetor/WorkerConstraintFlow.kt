/*
 * Wraps an upstream flow; on each collect, every upstream value passes through a filtering
 * collector before the downstream collector sees it.
 */
package belbetor

import d2.b_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the values of type [b_2.b_3]. */
class WorkerConstraintFlow(private val flow: Flow<Any?>) : Flow<Any?> {

    private class FilterCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            // Values of any other type are dropped silently, with nothing buffered or reported.
            if (value is b_2.b_3) {
                collector.emit(value)
            }
        }
    }

    public override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(FilterCollector(collector))
    }
}
