/*
 * Reads selectedTemplatePosition from a StampTemplateState argument; other types fail the cast.
 */
package app.stamp2

import app.stamp.template.StampTemplateState

object StateBProperty {
    fun get(obj: Any?) =
        (obj as StampTemplateState).selectedTemplatePosition
}
