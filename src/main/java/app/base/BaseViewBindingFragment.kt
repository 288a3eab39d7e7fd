package app.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

/**
 * Base fragment that inflates its layout and provides activity results functionality
 */
abstract class BaseViewBindingFragment : Fragment() {
    lateinit var rootView: View
    
    @JvmField
    val intentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleActivityResult(it) }

    override fun onHiddenChanged(hidden: Boolean) {}

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
    
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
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
    open fun handleActivityResult(result: ActivityResult) {
        // Default implementation
    }
    
    /**
     * Apply status bar insets to a view
     */
    fun applyStatusBarInsets(statusBarView: View) {
        // Size the view to the status bar inset
        val listener = OnApplyWindowInsetsListener { view, insets ->
            val bars = insets.getInsets(1)
            val params = view.layoutParams
            params.height = bars.top
            view.layoutParams = params
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(statusBarView, listener)
        ViewCompat.requestApplyInsets(statusBarView)
    }
}
