/*
 * Reads selectedTemplate from a StampTemplateState argument; other types fail the cast.
 */
package app.stamp2

import app.stamp.template.StampTemplateState

object StateCProperty {
    fun get(obj: Any?) =
        (obj as StampTemplateState).selectedTemplate
}
