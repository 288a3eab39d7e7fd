/*
 * Dispatches clicks by kind to zoom, date picker, gallery, settings, location, text input and
 * popup targets, casting target to what that kind needs. A target of the wrong type for its kind
 * throws ClassCastException on click.
 */
package app.address

import android.view.View
import app.settings2.SettingItemVo as SettingItem
import gdpr.RetryAction
import app.action.UiTask
import app.dialog.BasePopupPanel
import app.dialog.TextInputDialog
import datepicker.MaterialDatePicker
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity

class MultiClickListener(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Uses the middle label's tag as the zoom step; a non-Int tag is ignored.
                val numberMin = (target as ZoomController).midLabel.tag
                if (numberMin is Int) {
                    target.setZoom(numberMin, true)
                }
            }
            1 -> {
                val materialDatePickerDialog = target as MaterialDatePicker<*>
                materialDatePickerDialog.N0.setEnabled(materialDatePickerDialog.c0().j0())
                materialDatePickerDialog.L0.toggle()
                // A0 alternates: 1 becomes 0 and any other value becomes 1, and g0 and f0 then run
                // with the new value.
                materialDatePickerDialog.A0 = if (materialDatePickerDialog.A0 == 1) 0 else 1
                materialDatePickerDialog.g0(materialDatePickerDialog.L0)
                materialDatePickerDialog.f0()
            }
            2 -> {
                val activity = target as GelleryActivity
                // With an empty adapter the click does nothing, so selection mode can't be entered
                // with no items.
                activity.adapter.items.size.takeIf { it > 0 }?.run {
                    val isSelectionMode = !activity.selectionMode
                    activity.selectionMode = isSelectionMode
                    activity.updateSelectionUi()
                    activity.updateButtonAlpha()
                }
            }
            3 -> {
                ((target as SettingItem).listener.invoke(v!!, target))
            }
            4 -> {
                val activity = target as LocationActivity
                // Posts one of two tasks to the tracker view, depending on whether the recycler's
                // animation has finished.
                if (activity.getRecyclerView().animationFinished) {
                    activity.getTrackerView().post(RetryAction(activity, 2))
                } else {
                    activity.getTrackerView().post(UiTask(activity, 4))
                }
            }
            5 -> {
                val dialog = target as TextInputDialog
                val currentText = dialog.currentInput
                // In hint mode the baseline is empty text, so any typed text is submitted;
                // otherwise only text that differs from initialText is. The keyboard is hidden and
                // the dialog dismissed either way.
                val defaultText = if (dialog.hintMode) "" else dialog.initialText
                if (currentText != defaultText) {
                    dialog.submit()
                }
                dialog.hideKeyboardAndDismiss()
            }
            else -> {
                (target as BasePopupPanel).confirm()
            }
        }
    }
}
