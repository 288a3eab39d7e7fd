package app.stamp2

import app.stamp.template.StampEffect
import app.stamp.template.StampTemplateState
import template.TemplateShowBean

suspend fun StampTemplateViewModel.gotoEditTemplate() {
    val template: TemplateShowBean
    val stampTemplateState = state.value as StampTemplateState
    val stampTemplate = stampTemplateState
        .selectedTemplate
    template = stampTemplate ?: return
    emitEffect(StampEffect.EditTemplate(template))
}
