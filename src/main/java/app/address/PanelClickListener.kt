/*
 * Routes panel clicks by actionId to a zoom preset, a bottom-sheet dismissal, the main capture
 * control, gallery select-all or closing the gallery detail screen. The target is cast per branch,
 * so a wrong target type throws ClassCastException. The select-all branch keeps the icon state and
 * every item's select flag in step.
 */
package app.address

import android.view.View
import android.widget.ImageView
import app.core2.EventValidator
import app.camera.support.ScaleAnimatorListener
import app.strings.Strings
import camera.MainCameraHelper
import dialog.ConfigBottomSheetDialog
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

class PanelClickListener(
    private val target: Any,
    private val actionId: Int,
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (actionId) {
            // Jumps to the top preset stored in maxLabel's tag. The tap does nothing until
            // updateZoomLabels has set the tags.
            0 -> (target as ZoomController).let { controller ->
                (controller.maxLabel.tag as? Int)?.let { level -> controller.setZoom(level, needZoom = true) }
            }
            1 -> (target as ConfigBottomSheetDialog).apply { dismiss() }
            // The click is logged only when the shooting page is not showing. The overlay is then
            // shown, MainCameraHelper.handlerFlag is raised, and the focus indicator shrinks to
            // 0.4 over 100 ms, with ScaleAnimatorListener attached to that animation.
            2 -> (target as MainActivity).apply {
                if (!isShootingPage) {
                    EventValidator.logEvent(this, "click_main", Strings.decode("", ""))
                }
                showCaptureOverlay()
                MainCameraHelper.handlerFlag = true
                (focusIndicator.value as ImageView).apply {
                    animate().scaleX(0.4f).scaleY(0.4f).setDuration(100L).setListener(ScaleAnimatorListener(this)).start()
                }
            }
            3 -> (target as GelleryActivity).apply {
                // Flips the icon first and then copies its new state to every item, so select-all
                // and deselect-all share one path.
                selectAllIcon.isSelected = !selectAllIcon.isSelected
                val selected = selectAllIcon.isSelected
                adapter.apply {
                    items.forEach { item -> item.select = selected }
                    // notifyDataSetChanged redraws every row, because all items may have changed.
                    notifyDataSetChanged()
                }
                updateButtonAlpha()
            }
            else -> (target as GelleryDetailActivity).finish()
        }
    }
}
