/*
 * Hosts a bottom-anchored PopupWindow whose layout supplies a title, confirm and cancel buttons, a
 * dismiss overlay and an animated container, while subclasses fill the container through
 * createContent and keep their own edit state. show() positions the panel below rootContainer,
 * wires both buttons to confirm(), inserts the subclass content, then slides it up. confirm() asks
 * hasChanges(): with changes, a confirmation dialog chooses apply or revert, and without changes
 * revert runs directly. Every path ends in dismiss(), which slides the panel down and fires
 * dismissCallback.
 */
package app.dialog

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.address.DialogUtils

abstract class BasePopupPanel(
    val root: ConstraintLayout,
    val fullHeight: Boolean,
    val maxHeight: Int
) {

    val context = root.context
    val contentView =
        LayoutInflater.from(context).inflate(R.layout.behind_panel_container, null)
    var dismissCallback: (() -> Unit)? = null

    /**
     * -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height constants.
     */
    val popup = PopupWindow(contentView, -1, -2)

    val dismissView by lazy {
        contentView.findViewById<View>(R.id.behindDismissEditDate)
    }

    val confirmButton by lazy {
        contentView.findViewById<View>(R.id.btnConfirmEditDate)
    }

    val cancelButton by lazy {
        contentView.findViewById<View>(R.id.btnCancelEditDate)
    }

    val titleText by lazy {
        contentView.findViewById<TextView>(R.id.title_behndTextPanel)
    }

    /**
     * Renames the JVM getter so the lazy property does not clash with the explicit getContainer()
     * below.
     */
    @get:JvmName("containerValue")
    private val container by lazy {
        contentView.findViewById<ViewGroup>(R.id.containerBehindPanel)
    }

    val animatedView by lazy {
        contentView.findViewById<View>(R.id.viewAnimated)
    }

    // Logic implemented by derived classes
    abstract fun getTitle(context: Context): String

    abstract fun hasChanges(): Boolean

    abstract fun createContent(parent: ViewGroup): View

    abstract fun apply(context: Context)

    abstract fun revert()

    // Optional hook for subclasses; does nothing by default
    open fun onShown() {
    }

    fun adjustForAnchor(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationInWindow(location)

        // The top margin places the animated view just under the anchor: an anchor at y 100 with
        // height 50, with dp_8 resolving to 8 px, gives 158.
        val panelTop =
            location[1].toFloat() + anchor.measuredHeight + context.resources.getDimension(R.dimen.dp_8)
        contentView.findViewById<View>(R.id.viewAnimated).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = panelTop.toInt()
            }
        }

        // Only full-height panels resize the container; the others keep their layout height.
        if (!fullHeight) return

        try {
            val bottomNavHeight =
                context.resources.getDimension(R.dimen.behind_panel_bottom_bar_height).toInt()

            val remainingHeight =
                context.resources.displayMetrics.heightPixels - panelTop.toInt()
            val currentHeight = container.getLayoutParams()

            val safeHeight = remainingHeight - bottomNavHeight
            // If the requested maxHeight exceeds the space below panelTop minus the bottom bar,
            // the container is clamped to that space minus dp_60; otherwise it takes maxHeight
            // minus dp_20.
            if (maxHeight > safeHeight) {
                currentHeight.height = remainingHeight - context.resources.getDimension(
                    R.dimen.dp_60
                ).toInt()
                container.setLayoutParams(currentHeight)
            } else {
                currentHeight.height =
                    maxHeight - context.resources.getDimension(R.dimen.dp_20).toInt()
                container.setLayoutParams(currentHeight)
            }

        } catch (e: Exception) {
            // Resize failures are only logged, and the top margin set above stays in place.
            e.printStackTrace()
        }
    }

    open fun dismiss() {
        dismissView.visibility = View.GONE
        popup.dismiss()
        animatedView.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.slide_down
            )
        )
        // The callback runs after the popup is dismissed, so listeners see the panel already
        // closed.
        dismissCallback?.invoke()
    }

    fun confirm() {
        if (hasChanges()) {
            DialogUtils.showConfirmDialog(
                root.context,
                onConfirm = {
                    apply(context)
                    dismiss()
                },
                onCancel = {
                    revert()
                    dismiss()
                }
            )
        } else {
            revert()
            dismiss()
        }
    }

    fun show() {
        adjustForAnchor(root.findViewById(R.id.rootContainer))

        confirmButton.setOnClickListener { confirm() }
        cancelButton.setOnClickListener({ confirm() })
        titleText.text = getTitle(root.context)

        getContainer().addView(
            createContent(getContainer())
        )


        // An empty listener still makes the overlay clickable, so taps on it are consumed and do
        // not close the panel.
        dismissView.setOnClickListener {
        }
        dismissView.visibility = View.VISIBLE
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0)

        root.setOnTouchListener { _, _ ->
            false
        }

        animatedView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up))
    }

    fun getContainer(): ViewGroup = container
}
