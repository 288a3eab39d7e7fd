/*
 * Fills the screen with an empty FrameLayout and asks FlutterBridge's channel for a splash ad once
 * the view exists. onCreateView runs first: when FlutterBridge.callback is set the layout stays
 * empty, otherwise a centred red 15sp label is added. onViewCreated then makes the request with
 * enabled set to false and a callback that invokes a BootSupplier built with 3.
 */
package app.ui

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ads.splash.FlutterBridge
import androidx.fragment.app.Fragment
import app.action.BootSupplier
import app.strings.Strings
class AdPlaceholderFragment : Fragment() {

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The ?. call skips the request entirely when channel is null. The lambda runs only if the
        // bridge invokes it.
        FlutterBridge.channel?.loadSplashAdWithFlag(
            Strings.decode("", ""),
            enabled = false,
            callback = { BootSupplier(3)() }
        )
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = FrameLayout(requireContext())
        layout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        val cb = FlutterBridge.callback
        // Only whether callback is null matters here; its value is not used further.
        if (cb != null) {
            return layout
        } else {
            val textView = TextView(requireActivity()).apply {
                text = text
                setTextColor(Color.RED)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                gravity = Gravity.CENTER
            }
            // WRAP_CONTENT with centre gravity keeps the label in the middle of the full-screen
            // layout.
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER
            textView.text = Strings.decode("", "")
            textView.layoutParams = params
            layout.addView(textView)
        }
        return layout
    }
}
