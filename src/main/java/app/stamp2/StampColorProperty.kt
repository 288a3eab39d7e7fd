/*
 * A property reference whose get casts its receiver to StampTemplateState and returns its
 * selectedTemplate. Any other receiver throws ClassCastException.
 */
package app.stamp2


import app.strings.Strings
import app.stamp.template.StampTemplateState
import kotlin.jvm.internal.PropertyReference1Impl

object StampColorProperty : PropertyReference1Impl(StampTemplateState::class.java, Strings.decode("", ""), Strings.decode("", ""), 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as StampTemplateState).selectedTemplate
    }
}
