/*
 * Builds the camera settings grid from the view model's current values, then rotates and shifts
 * the grid to match the repository's orientationType. Each SettingItem carries a click handler
 * that holds this helper. A handler changes a setting and calls refreshList, which relaunches
 * populate on the main scope, so icons, summaries and handler state are rebuilt from fresh values.
 * populate suspends in awaitLayout before reading measured sizes, so the rotation offsets are
 * computed after the new adapter is set.
 */
package app.camera.support

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.awaitLayout
import app.address.launchOnMain
import app.core2.AppContextHolder
import app.settings.CameraSettings
import app.stamp.StampInfoBase
import app.strings.Strings
import app.model.AnchorSide
import app.model.AspectMode
import app.model.QualityLevel
import page.viewmodel.CameraViewModel
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * The fields are public so the click handlers can reach the view model, context, list and
 * coroutine scope.
 */
class CameraSettingsHelper(
    val recyclerView: RecyclerView,
    val anchorView: View,
    val context: Context,
    val viewModel: CameraViewModel,
    val repository: StampInfoBase,
    val scope: LifecycleCoroutineScope
) {

    var loaded = false
    /**
     * When true the grid uses the six-item, three-column layout; when false it uses two items in
     * two columns with a computed width.
     */
    private var wide = true

    suspend fun populate() {
        val items = ArrayList<SettingItem>()
        // Six items in three columns give two rows, in the order quality, scale, leveling,
        // guidelines, sound, HDR.
        if (wide) {
            recyclerView.layoutManager = GridLayoutManager(context, 3)

            // QualityLevel.High is the fallback when timerMode is null. QualityClickHandler
            // captures this value, so the list must be rebuilt before the next click can advance
            // past it.
            val quality = viewModel.timerMode.value ?: QualityLevel.High

            items.add(
                SettingItem(
                    iconRes = R.drawable.settings_icon_quality,
                    title = context.getString(R.string.shooting_page_quality),
                    summary = context.getString(quality.labelRes),
                    colorRes = R.color.white,
                    action = QualityClickHandler(quality, this)
                )
            )

            val scale = viewModel.flashMode.value ?: AspectMode.SCALE_43
            items.add(
                SettingItem(
                    iconRes = scale.iconRes,
                    title = context.getString(R.string.bottom_text_scale),
                    summary = ratioName(scale),
                    colorRes = R.color.white,
                    action = ScaleClickHandler(this)
                )
            )
            addToggleItem(items)
            addCheckItem(items)
            val soundEnabled = CameraSettings.getInstance(viewModel.getApplication()).enableShutterSound
            items.add(
                SettingItem(
                    iconRes = if (soundEnabled) R.drawable.ic_camera_setting_sound
                    else R.drawable.ic_silent_shutter_24dp,
                    title = context.getString(R.string.shooting_page_sound_shutter),
                    summary = toggleLabel(soundEnabled),
                    colorRes = if (soundEnabled) R.color.white else R.color.swticthoff,
                    action = SoundClickHandler(this)
                )
            )

            val enableHDR = viewModel.showMirror.value ?: false
            items.add(
                SettingItem(
                    iconRes = if (enableHDR) R.drawable.ic_setting_hdr_on
                    else R.drawable.ic_setting_hdr_off,
                    title = context.getString(R.string.shooting_page_hdr),
                    summary = toggleLabel(enableHDR),
                    colorRes = if (enableHDR) R.color.white else R.color.swticthoff,
                    action = OriginalClickHandler(this)
                )
            )

            (recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                // A width of 0 means match-constraints in ConstraintLayout. Assigning layoutParams
                // back requests a new layout.
                width = 0
                recyclerView.layoutParams = this
            }
        } else {
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            addToggleItem(items)
            addCheckItem(items)
            (recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Two thirds of the screen width after subtracting two dp1 margins. For example, a
                // 1080px screen with dp1 = 3px gives (1080 - 6) / 3 * 2 = 716.
                width =
                    ((AppContextHolder.appContext.resources.displayMetrics.widthPixels - context.resources.getDimension(
                        R.dimen.dp1
                    ) * 2) / 3 * 2).toInt()
                recyclerView.layoutParams = this
            }

        }

        // The adapter is set before animateRotation so the measured size it reads belongs to the
        // new item set.
        recyclerView.adapter = SettingsAdapter(items)
        animateRotation(repository.orientationType)

    }

    private fun addToggleItem(items: ArrayList<SettingItem>) {
        val leveling = viewModel.showLeveler.value ?: true
        items.add(
            SettingItem(
                iconRes = if (leveling) R.drawable.ic_setting_leveling_on
                else R.drawable.ic_setting_leveling_off,
                title = context.getString(R.string.track_control_horizontal_leveling),
                summary = toggleLabel(leveling),
                colorRes = if (leveling) R.color.white else R.color.swticthoff,
                action = GridToggleListener(this)
            )
        )
    }

    private fun addCheckItem(items: ArrayList<SettingItem>) {
        val gridOn = viewModel.showGrid.value ?: false
        items.add(
            SettingItem(
                iconRes = if (gridOn) R.drawable.ic_setting_grids_on
                else R.drawable.ic_setting_grids_off,
                title = context.getString(R.string.setting_guidelines),
                summary = toggleLabel(gridOn),
                colorRes = if (gridOn) R.color.white else R.color.swticthoff,
                action = MirrorToggleListener(this)
            )
        )
    }

    private fun toggleLabel(enabled: Boolean): String =
        context.getString(
            if (enabled) R.string.res_on else R.string.setting_value_off
        )

    /**
     * Returns the translationY for each side. For ordinals 1 and 3 the value is half the
     * width-height difference, clamped at 0: w 900 and h 300 give 300, while a taller-than-wide
     * grid gives 0.
     */
    suspend fun alignOffset(position: AnchorSide, width: Int, height: Int): Float {
        awaitLayout(anchorView)
        val rootView = anchorView
        return when (position.ordinal) {
            0 -> 0f
            1 -> maxOf(0.5f * width - 0.5f * height, 0f)
            // For the bottom side, the grid is placed above a large bottom margin, measured
            // against the anchor view's height.
            2 -> rootView.measuredHeight - height - context.resources.getDimension(
                R.dimen.ui_hint_bottom_margin_large
            )

            3 -> maxOf(0.5f * width - 0.5f * height, 0f)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Rotates the grid a quarter turn per AnchorSide ordinal around its centre, then offsets it so
     * the rotated box stays on screen.
     */
    suspend fun animateRotation(position: AnchorSide) {
        awaitLayout(recyclerView)
        val target = recyclerView
        val w = target.measuredWidth
        val h = target.measuredHeight
        val angle = when (position.ordinal) {
            0 -> 0f
            1 -> 90f
            2 -> 180f
            3 -> 270f
            else -> throw NoWhenBranchMatchedException()
        }
        recyclerView.rotation = angle
        val gap = context.resources
        val notchMargin = (gap.getDimension(R.dimen.ui_hint_bottom_margin_small))

        val translateX = when (position.ordinal) {
            0 -> 0f
            // A view rotated 90° about its centre has a visual footprint h wide. Shifting it by (w
            // - h) / 2 realigns its left edge, so w 900 and h 300 shift it by 300.
            1 -> maxOf(w * 0.5f - h * 0.5f, 0f)
            2 -> 0f
            // In the narrow layout the shift is the screen width minus half of w, half of h and
            // the small margin. For example, 1080 - 358 - 150 - 20 = 552, which gives a
            // translationX of -552.
            3 -> {
                // Both layouts shift in the negative direction for this side
                (if (wide) maxOf(w * 0.5f - h * 0.5f, 0f)
                else maxOf(AppContextHolder.appContext.resources.displayMetrics.widthPixels - 0.5f * w - 0.5f * h - notchMargin, 0f)) * -1f
            }
            else -> throw NoWhenBranchMatchedException()
        }
        recyclerView.translationX = translateX
        recyclerView.translationY = alignOffset(position, w, h)

    }

    /**
     * Click handlers call this after changing state. The rebuild runs asynchronously, so the list
     * still shows the old values until populate finishes.
     */
    fun refreshList() {
        scope.launchOnMain { populate() }
    }

    companion object {
        /**
         * Ordinals above 2 throw, so only three AspectMode values are supported.
         */
        fun ratioName(mode: AspectMode): String = when (mode.ordinal) {
            0 -> Strings.decode("", "")
            1 -> Strings.decode("", "")
            2 -> Strings.decode("", "")
            else -> throw NoWhenBranchMatchedException()
        }
    }

}
