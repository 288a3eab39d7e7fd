/*
 * Produces a state that selects the item at the captured index, with its templateLoad replaced by
 * a fresh widget from the registry factory of the same name.
 */
package app.stamp2

import app.stamp.template.StampTemplateState
import app.stamp.template.TemplateRegistry
import template.TemplateShowBean
import kotlin.jvm.internal.Ref

internal class IndexedStateFactory(
    private val `$items`: ArrayList<TemplateShowBean>,
    private val `$index`: Ref.IntRef,
    private val `$viewModel`: StampTemplateViewModel
) : Function1<StampTemplateState, StampTemplateState> {
     override fun invoke(state: StampTemplateState): StampTemplateState {
        // The IntRef is read at invoke time, so later changes to it take effect, and an
        // out-of-range index throws.
        val selected = (`$items`[`$index`.element])
            .copy(
                templateLoad = TemplateRegistry
                    .getFactory(`$items`[`$index`.element].templateLoad?.name ?: "")
                    .createWidget()
            )
        return StampTemplateState(
            `$items`,
            `$index`.element,
            selected
        )
    }
}
