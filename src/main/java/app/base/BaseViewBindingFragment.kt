package app.base

import S.O_2
import S.r_2
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.j_2
import d.a_2
import d.c_2
import e.d_2

/**
 * Base fragment that inflates its layout and provides activity results functionality
 */
abstract class BaseViewBindingFragment : j_2() {
    lateinit var rootView: View
    
    @JvmField
    val intentLauncher: c_2<Intent> = registerForActivityResult(
        d_2()
    ) { handleActivityResult(it) }

    override fun E(hidden: Boolean) {}

    override fun H() {
        r()
        F = true
    }

    override fun J() {
        r()
        F = true
    }
    
    final override fun z(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(getLayoutId(), container, false)
        initViews(savedInstanceState)
        setupViews()
        return rootView
    }
    
    fun <T : View> requireViewById(id: Int): T {
        return rootView.findViewById(id)
    }
    
    /**
     * Layout resource ID
     */
    abstract fun getLayoutId(): Int
    
    /**
     * Initialize views from layout
     */
    abstract fun initViews(savedInstanceState: Bundle?)
    
    /**
     * Setup views after initialization
     */
    abstract fun setupViews()
    
    /**
     * Handle activity result from intent launcher
     */
    open fun handleActivityResult(result: a_2) {
        // Default implementation
    }
    
    /**
     * Apply status bar insets to a view
     */
    fun applyStatusBarInsets(statusBarView: View) {
        // Size the view to the status bar inset
        val listener = r_2 { view, insets ->
            val bars = insets.a.f(1)
            val params = view.layoutParams
            params.height = bars.b
            view.layoutParams = params
            insets
        }
        O_2.d_2.l(statusBarView, listener)
        O_2.c_2.c(statusBarView)
    }
}
