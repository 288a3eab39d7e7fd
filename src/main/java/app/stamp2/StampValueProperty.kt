package app.stamp2

import app.stamp.template.StampTemplateState
import kotlin.jvm.internal.q_2

object StampValueProperty : q_2(StampTemplateState::class.java, B6.r_2.f("", ""), B6.r_2.f("", "")) {
    override fun get(receiver: Any?): Any? {
        return (receiver as StampTemplateState).selectedTemplatePosition
    }
}
