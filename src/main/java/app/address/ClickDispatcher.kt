/*
 * Routes a click by kind, casting target to the type that branch expects, so one listener class
 * serves zoom, gallery, settings, stamp, location, feedback and widget-guide screens. A kind
 * paired with the wrong target type throws ClassCastException on click.
 */
package app.address

import android.view.View
import app.core2.EventValidator
import app.feedback.ExitReason
import app.settings2.SettingItemVo as SettingItem
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import androidx.appcompat.widget.alpha.activity.FeedbackActivity

class ClickDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The minimum label's tag holds the zoom step; a tag that is not Int makes the
                // click do nothing.
                val numberMin = (target as ZoomController).minLabel.tag
                if (numberMin is Int) {
                    target.setZoom(numberMin, true)
                }
            }
            1 -> {
                val activity = target as GelleryActivity
                // Back first leaves selection mode, and only finishes the activity when no
                // selection is active.
                if (activity.selectionMode) {
                    activity.selectionMode = false
                    activity.updateSelectionUi()
                } else {
                    activity.finish()
                }
            }
            2 -> {
                val listener = (target as SettingItem).listener
                // Passes the clicked view and the item itself to the item's own listener; a null
                // view throws.
                listener.invoke(v!!, target)
            }
            3 -> {
                val activity = target as EditStampActivity
                HomeActivity.start(activity, 6)
                EventValidator.logEvent(activity, "edit_process", Strings.decode("", ""))
            }
            4 -> {
                val activity = target as LocationActivity
                // A result is returned only when the location differs from the initial one; finish
                // runs either way.
                val isEqual = activity.currentLocation == activity.initialLocation.value
                if (!isEqual) {
                    activity.returnLocationResult()
                }
                activity.finish()
            }
            5 -> {
                val action = ExitReason.BACK_BUTTON
                (target as FeedbackActivity).finishWithResult(false, action)
            }
            else -> {
                (target as WidgetGuideActivity).finish()
                WidgetGuideActivity.reportSettingPage(Strings.decode("", ""))
            }
        }
    }
}
