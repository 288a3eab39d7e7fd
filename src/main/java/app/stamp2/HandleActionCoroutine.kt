/*
 * Builds an OpenEditTemplate effect for the selected template and returns it rather than sending
 * it, or returns null when nothing is selected.
 */
package app.stamp2

import app.stamp.template.StampEffect
import app.stamp.template.StampTemplateState
import template.TemplateShowBean

suspend fun StampTemplateViewModel.handleActionCoroutine(): StampEffect? {
    val template: TemplateShowBean
    val stampTemplateState = currentState
    val selected = stampTemplateState.selectedTemplate
    template = selected ?: return null
    return StampEffect.OpenEditTemplate(template)
}
