package app.stamp2

import app.stamp.template.StampTemplateState
import template.TemplateShowBean
import kotlin.jvm.internal.Ref

internal class IndexedStateFactory(
    private val `$items`: ArrayList<TemplateShowBean>,
    private val `$index`: Ref.IntRef,
    private val `$viewModel`: StampTemplateViewModel
) : Function1<StampTemplateState, StampTemplateState> {
     override fun invoke(state: StampTemplateState): StampTemplateState {
        val selected = (`$items`[`$index`.element])
            .copy(
                templateLoad = `$viewModel`
                    .templateLoadProvider.get(`$items`[`$index`.element].templateLoad?.name ?: "")
                    .createLoad()
            )
        return StampTemplateState(
            `$items`,
            `$index`.element,
            selected
        )
    }
}
