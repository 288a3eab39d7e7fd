/*
 * Lets the user pick a stamp's horizontal alignment from three icons and its vertical position
 * from five tiles inside a popup panel. createContent copies the constructor values into
 * selectedHorizontal and selectedVertical, paints the highlight, and wires clicks. Each click
 * updates the selection, repaints and reports the choice to the matching listener straight away.
 * hasChanges compares the selections with the opening values, revert replays the opening values to
 * both listeners, and apply writes the selections to StampSettings. Both update methods read the
 * selected fields, so those fields must be set before either update runs.
 */
package app.dialog

import app.adapters.BinaryImageAdapter
import app.settings.StampSettings
import app.model.StampAlignment
import app.model.StampPosition
import app.address2.StampAlignXListener
import app.address2.StampAlignYListener
import com.bumptech.glide.Glide
import timestamp.geotag.camera.gpsmapcamera.R

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * horizontal and vertical are the values in effect when the panel opened and are never reassigned,
 * so hasChanges and revert always compare against them or restore them.
 */
class AlignmentPicker(
    layout: ConstraintLayout,
    val horizontal: StampAlignment,
    val vertical: StampPosition,
    val onHorizontalChange: StampAlignXListener,
    val onVerticalChange: StampAlignYListener
) : BasePopupPanel(layout, false, 0) {
    /**
     * Holds the current choice. The LEFT default applies only until createContent copies
     * horizontal in, so reading it earlier gives the default rather than the opening value.
     */
    var selectedHorizontal: StampAlignment = StampAlignment.LEFT
    /**
     * Follows the same pattern as selectedHorizontal and is overwritten from vertical when the
     * content is built.
     */
    var selectedVertical: StampPosition = StampPosition.LEFT_BOTTOM

    override fun getTitle(context: Context): String {
        return context.getString(R.string.alignment)
    }

    override fun createContent(parent: ViewGroup): View {
        val view = BinaryImageAdapter.inflateView(parent, R.layout.dialog_alignment_picker, parent, false)
        val leftIcon = view.findViewById<ImageView>(R.id.align_left)
        val centerIcon = view.findViewById<ImageView>(R.id.align_center)
        val rightIcon = view.findViewById<ImageView>(R.id.align_right)
        val topLeft = view.findViewById<View>(R.id.layer1_align_top_left)
        val topCenter = view.findViewById<View>(R.id.layer1_align_top_center)
        val topRight = view.findViewById<View>(R.id.layer1_align_top_right)
        val bottomLeft = view.findViewById<View>(R.id.layer1_align_bottom_left)
        val bottomRight = view.findViewById<View>(R.id.layer1_align_bottom_right)
        // Each icon is tinted white before Glide loads it, and getTintedDrawable returns null when
        // the resource cannot be found.
        Glide.with(context).load(this.getTintedDrawable(R.drawable.left_align)).into(leftIcon)
        Glide.with(context).load(this.getTintedDrawable(R.drawable.centre_align)).into(centerIcon)
        Glide.with(context).load(this.getTintedDrawable(R.drawable.right_align)).into(rightIcon)
        // Copies the opening value before painting; otherwise updateHorizontalBackgrounds would
        // highlight whatever selectedHorizontal held, such as the LEFT default.
        selectedHorizontal = horizontal
        updateHorizontalBackgrounds(leftIcon, centerIcon, rightIcon)
        // Shared click handler that records the choice, repaints the captured icon views, then
        // notifies onHorizontalChange. It fires on every click, including a tap on the icon that
        // is already selected.
        val onHorizontal = { alignment: StampAlignment ->
            selectedHorizontal = alignment
            updateHorizontalBackgrounds(leftIcon, centerIcon, rightIcon)
            onHorizontalChange.invoke(alignment)
        }
        leftIcon.setOnClickListener { onHorizontal(StampAlignment.LEFT) }
        centerIcon.setOnClickListener { onHorizontal(StampAlignment.CENTER) }
        rightIcon.setOnClickListener { onHorizontal(StampAlignment.RIGHT) }
        selectedVertical = vertical
        updateVerticalBackgrounds(topLeft, topCenter, topRight, bottomLeft, bottomRight)
        // Vertical counterpart of onHorizontal: the five tiles map to LEFT_TOP, CENTER, RIGHT_TOP,
        // LEFT_BOTTOM and RIGHT_BOTTOM.
        val onVertical = { position: StampPosition ->
            selectedVertical = position
            updateVerticalBackgrounds(topLeft, topCenter, topRight, bottomLeft, bottomRight)
            onVerticalChange.invoke(position)
        }
        topLeft.setOnClickListener { onVertical(StampPosition.LEFT_TOP) }
        topCenter.setOnClickListener { onVertical(StampPosition.CENTER) }
        topRight.setOnClickListener { onVertical(StampPosition.RIGHT_TOP) }
        bottomLeft.setOnClickListener { onVertical(StampPosition.LEFT_BOTTOM) }
        bottomRight.setOnClickListener { onVertical(StampPosition.RIGHT_BOTTOM) }
        return view
    }

    /**
     * Returns true when either axis differs from its opening value. Picking another icon and then
     * the original one again reports no change.
     */
    override fun hasChanges(): Boolean {
        return horizontal != selectedHorizontal || vertical != selectedVertical
    }

    /**
     * Undoes the live updates by sending the opening values to both listeners, leaving the
     * selected fields untouched.
     */
    override fun revert() {
        onHorizontalChange.invoke(horizontal)
        onVerticalChange.invoke(vertical)
    }

    /**
     * Writes both selections to StampSettings without calling the listeners, which were already
     * notified on each click.
     */
    override fun apply(context: Context) {
        val settings = StampSettings.getInstance(context)
        val value = selectedHorizontal
        settings.stampAlignment = value
        val verticalSettings = StampSettings.getInstance(context)
        val position = selectedVertical
        verticalSettings.stampPosition = position
    }

    /**
     * Highlights exactly one icon with rv_rounder_pro and resets the others to rv_rounder, chosen
     * by ordinal: 0 is left, 1 is center and 2 is right. Any other ordinal throws
     * NoWhenBranchMatchedException, so a new StampAlignment constant needs its own branch.
     */
    fun updateHorizontalBackgrounds(leftIcon: View, centerIcon: View, rightIcon: View) {
        when (selectedHorizontal.ordinal) {
            0 -> {
                leftIcon.setBackgroundResource(R.drawable.rv_rounder_pro)
                centerIcon.setBackgroundResource(R.drawable.rv_rounder)
                rightIcon.setBackgroundResource(R.drawable.rv_rounder)
            }
            1 -> {
                leftIcon.setBackgroundResource(R.drawable.rv_rounder)
                centerIcon.setBackgroundResource(R.drawable.rv_rounder_pro)
                rightIcon.setBackgroundResource(R.drawable.rv_rounder)
            }
            2 -> {
                leftIcon.setBackgroundResource(R.drawable.rv_rounder)
                centerIcon.setBackgroundResource(R.drawable.rv_rounder)
                rightIcon.setBackgroundResource(R.drawable.rv_rounder_pro)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Highlights one of five tiles by ordinal: 0 top-left, 1 top-center, 2 top-right, 3
     * bottom-left, 4 bottom-right, in whatever order the branches appear. For example, ordinal 3
     * lights only bottomLeft. Ordinals above 4 throw.
     */
    fun updateVerticalBackgrounds(topLeft: View, topCenter: View, topRight: View, bottomLeft: View, bottomRight: View) {
        when (selectedVertical.ordinal) {
            1 -> {
                topLeft.setBackgroundResource(R.drawable.rv_rounder)
                topCenter.setBackgroundResource(R.drawable.rv_rounder_pro)
                topRight.setBackgroundResource(R.drawable.rv_rounder)
                bottomLeft.setBackgroundResource(R.drawable.rv_rounder)
                bottomRight.setBackgroundResource(R.drawable.rv_rounder)
            }
            0 -> {
                topLeft.setBackgroundResource(R.drawable.rv_rounder_pro)
                topCenter.setBackgroundResource(R.drawable.rv_rounder)
                topRight.setBackgroundResource(R.drawable.rv_rounder)
                bottomLeft.setBackgroundResource(R.drawable.rv_rounder)
                bottomRight.setBackgroundResource(R.drawable.rv_rounder)
            }
            2 -> {
                topLeft.setBackgroundResource(R.drawable.rv_rounder)
                topCenter.setBackgroundResource(R.drawable.rv_rounder)
                topRight.setBackgroundResource(R.drawable.rv_rounder_pro)
                bottomLeft.setBackgroundResource(R.drawable.rv_rounder)
                bottomRight.setBackgroundResource(R.drawable.rv_rounder)
            }
            3 -> {
                topLeft.setBackgroundResource(R.drawable.rv_rounder)
                topCenter.setBackgroundResource(R.drawable.rv_rounder)
                topRight.setBackgroundResource(R.drawable.rv_rounder)
                bottomLeft.setBackgroundResource(R.drawable.rv_rounder_pro)
                bottomRight.setBackgroundResource(R.drawable.rv_rounder)
            }
            4 -> {
                topLeft.setBackgroundResource(R.drawable.rv_rounder)
                topCenter.setBackgroundResource(R.drawable.rv_rounder)
                topRight.setBackgroundResource(R.drawable.rv_rounder)
                bottomLeft.setBackgroundResource(R.drawable.rv_rounder)
                bottomRight.setBackgroundResource(R.drawable.rv_rounder_pro)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Returns the drawable tinted with R.color.white in SRC_IN mode, which keeps the icon's alpha
     * shape and replaces its colors. Returns null when getDrawable finds nothing.
     */
    fun getTintedDrawable(resId: Int): Drawable? {
        val color = context.getColor(R.color.white)
        val drawable = context.getDrawable(resId) ?: return null
        drawable.setTint(color)
        drawable.setTintMode(PorterDuff.Mode.SRC_IN)
        return drawable
    }
}
