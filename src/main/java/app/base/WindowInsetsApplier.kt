package app.base

import S.h0_2
import S.r_2
import android.view.View
import android.view.ViewGroup

class WindowInsetsApplier(
    val applyTop: Boolean,
    val mode: Int
) : r_2 {
    override fun g(view: View, insets: h0_2): h0_2 {
        when (mode) {
            0 -> {
                val bars = insets.a.f(647)
                view.setPadding(
                    bars.a,
                    if (applyTop) bars.b else 0,
                    bars.c,
                    bars.d
                )
            }
            else -> {
                val bars = insets.a.f(647)
                val targetView = view
                val params = targetView.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = bars.a
                params.topMargin = if (applyTop) bars.b else 0
                params.rightMargin = bars.c
                params.bottomMargin = bars.d
                targetView.layoutParams = params
            }
        }
        return insets
    }
}
