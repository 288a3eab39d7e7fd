/*
 * Shows a non-cancelable dialog docked to the bottom of the screen, with a title and an OK image
 * that close it, attribution texts and a scrolling body. Each resume sends a page event on a
 * background coroutine, using a boolean taken from the fragment arguments. onStart sizes the
 * window, and setupWindow plus applyStatusBarInsets make it draw edge to edge while padding the
 * content below the status bar. onCreateView wires the close actions and defers width and scroll
 * adjustments until the views have been laid out.
 */
package timestamp.geotag.camera.gpsmapcamera.page.home

import app.strings.Strings
import app.address.launchOnIO
import app.address.runOnNextLayout
import app.address.setThrottledClickListener
import app.base.ResizableDialogFragment
import app.discount.BackKeyListener
import app.discount.PageEventSender

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import timestamp.geotag.camera.gpsmapcamera.R

class BottomDialogFragment : ResizableDialogFragment() {
    var lastUpdateTime: Long = 0

    override fun onResume() {
        super.onResume()
        try {
            val text = Strings.decode("", "")
            // Missing arguments, or a missing key, yield false.
            val key = arguments?.getBoolean(ARG_KEY) ?: false
            // The send runs on the IO dispatcher, so resuming never waits on it.
            lifecycleScope.launchOnIO { PageEventSender(key, this@BottomDialogFragment, text).send() }
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onStart() {
        super.onStart()
        // Returns early when the fragment is detached, because requireContext and requireActivity
        // below would throw.
        if (activity == null) return
        dialog?.window?.let { window ->
            val context = requireContext()
            val screenHeight = context.resources.displayMetrics.heightPixels
            val percentage = 0.7f
            // Example: a 2400 px tall screen gives 1680 px.
            val dialogWindowHeight: Int = (screenHeight * percentage).toInt().coerceAtLeast(0)
            window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent, null)))
            window.attributes?.gravity = Gravity.BOTTOM
            window.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            val insets = ViewCompat.getRootWindowInsets(requireActivity().window.decorView)?.getInsets(WindowInsetsCompat.Type.systemBars())
            val navBarHeight = insets?.bottom ?: 0
            // The window extends behind the navigation bar, so that bar's height is added.
            // Example: 1680 + 126 = 1806 px.
            window.attributes?.height = dialogWindowHeight + navBarHeight
            // Reassigning the attributes pushes the changed gravity, width and height to the
            // window; editing the object alone does not apply them.
            window.attributes = window.attributes
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Together with the outside-touch setting and the key listener, this makes the title and
        // OK button the intended ways to close the dialog.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(BackKeyListener())
        return dialog
    }

    override fun setupWindow() {
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val navigationBarColor = Color.parseColor(Strings.decode("", ""))
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = navigationBarColor
            applyStatusBarInsets()
        }
    }

    override fun applyStatusBarInsets() {
        // Before onCreateView there is no view, and requireView would throw.
        if (getView() == null) return
        val rootView = requireView()
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val paddingBottom = view.paddingBottom
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(0, topInset, 0, paddingBottom)
            // Consuming the insets stops child views from padding for them a second time.
            WindowInsetsCompat.CONSUMED
        }
        // Forces a fresh inset pass so the listener runs even if insets were already dispatched.
        ViewCompat.requestApplyInsets(requireView())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_dialog, container, false)
        val dialogTitleTextView = rootView.findViewById<TextView>(R.id.dialogTitle)
        val okButton = rootView.findViewById<ImageView>(R.id.dialogOkButton)

        dialogTitleTextView?.let { titleView ->
            titleView.setThrottledClickListener(1000L, { System.currentTimeMillis() }) { dismissAllowingStateLoss() }
        }
        okButton?.let { button ->
            button.setThrottledClickListener(1000L, { System.currentTimeMillis() }) { dismissAllowingStateLoss() }
        }

        try {
            val attributionText = rootView.findViewById<TextView>(R.id.tv_attribution)
            val attributionTextFirst = rootView.findViewById<TextView>(R.id.tv_attribution_first)
            val attributionTextSecond = rootView.findViewById<TextView>(R.id.tv_attribution_second)
            val attributionTextThird = rootView.findViewById<TextView>(R.id.tv_attribution_third)
            val constraintLayout = rootView.findViewById<ConstraintLayout>(R.id.container)

            constraintLayout?.runOnNextLayout {
                val dialogWidth = constraintLayout.width
                // A width of 0 falls back to 280 dp. Example: at density 3 this is 840 × 0.6 = 504
                // px, while a 1080 px container gives 648 px.
                val marginPixels = (if (dialogWidth == 0) 280 * resources.displayMetrics.density else dialogWidth.toFloat()) * 0.6f
                attributionText?.maxWidth = marginPixels.toInt()
                attributionTextFirst?.maxWidth = marginPixels.toInt()
                attributionTextSecond?.maxWidth = marginPixels.toInt()
                attributionTextThird?.maxWidth = marginPixels.toInt()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        try {
            val scrollView = rootView.findViewById<ScrollView>(R.id.scroll_dialog)
            // The post runs the scroll on a later message, after this layout pass completes, so
            // fullScroll sees the final child height.
            scrollView.runOnNextLayout {
                scrollView.post {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN)
                }
            }
        } catch (exception: Exception) {
            // A missing scroll view fails here and is only logged, so the view is still returned.
            exception.printStackTrace()
        }

        return rootView
    }

    companion object {
        /**
         * Argument key for the boolean that onResume forwards to PageEventSender.
         */
        val ARG_KEY: String = Strings.decode("", "")
    }
}
