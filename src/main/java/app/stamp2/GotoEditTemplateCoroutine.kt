/*
 * Sends an EditTemplate effect for the currently selected template; with no selection it returns
 * without sending anything.
 */
package app.stamp2

import app.stamp.template.StampEffect
import app.stamp.template.StampTemplateState
import template.TemplateShowBean

suspend fun StampTemplateViewModel.gotoEditTemplate() {
    val template: TemplateShowBean
    val stampTemplateState = currentState
    val stampTemplate = stampTemplateState
        .selectedTemplate
    template = stampTemplate ?: return
    sendEffect(StampEffect.EditTemplate(template))
}
