package app.base

import S.O_2
import S.U_2
import S.r_2
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.D_2
import androidx.activity.F_2
import androidx.activity.m_2

open class EdgeToEdgeActivity : g.d_2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getOnBackPressedDispatcher().a(this, OnBackPressedForwarder(this))
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Enable edge-to-edge
        m_2.a(this, F_2(0, 0, 2, D_2.a), F_2(0, 0, 2, D_2.a))
        val decorView = window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        if (content == null || content.childCount == 0) return
        val view = U_2.a(content)
        val listener = r_2 { v, insets ->
            val bars = insets.a.f(647)
            v.setPadding(bars.a, bars.b, bars.c, bars.d)
            insets
        }
        O_2.d_2.l(view, listener)
        O_2.c_2.c(view)
    }
}
