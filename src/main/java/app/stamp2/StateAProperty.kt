/*
 * Reads templateList from a StampTemplateState argument; other types fail the cast.
 */
package app.stamp2

import app.stamp.template.StampTemplateState

object StateAProperty {
    fun get(obj: Any?) =
        (obj as StampTemplateState).templateList
}
