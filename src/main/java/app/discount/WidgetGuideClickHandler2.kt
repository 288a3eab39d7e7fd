/*
 * Turns a tap into one of two actions, chosen by which public constructor built the handler; type
 * and fragment are fixed together so the cast in invoke matches. Type 0 starts the feedback page
 * from settings. Type 1 logs the stamp click events and, once location access is granted, opens
 * the address choice for the stamp editor. invoke ignores both arguments and returns Unit.
 */
package app.discount

import android.content.Intent
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.fragment.app.FragmentActivity
import app.address.FeedbackData
import app.address.PermissionHelper
import app.address.SafeActivityLauncher
import app.base.BaseViewBindingFragment
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

/**
 * Click handler shared by the settings "give feedback" item (type 0: opens the feedback page) and the
 * stamp editor's address row (type 1: asks for location, then opens the address choice).
 */
class WidgetGuideClickHandler2 private constructor(
    private val type: Int,
    private val activity: FragmentActivity,
    private val fragment: BaseViewBindingFragment
) : Function2<Any?, Any?, Any> {

    constructor(fragment: SettingsFragment, activity: FragmentActivity) : this(0, activity, fragment)

    constructor(activity: FragmentActivity, fragment: StampFragment) : this(1, activity, fragment)

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (type) {
            0 -> {
                if (!(fragment as SettingsFragment).isAdded) {
                    return Unit
                }
                // The feedback source reaches FeedbackActivity through a static field, not the
                // intent, so it must be set before the launch.
                FeedbackActivity.pendingFeedback = FeedbackData("setting")
                SafeActivityLauncher.startActivitySafely(activity, Intent(activity, FeedbackActivity::class.java))
                EventValidator.logEvent(AppContextHolder.appContext, "setting_page", Strings.decode("", ""))
            }
            else -> {
                EventValidator.logEvent(activity, "click_stamp", Strings.decode("", ""))
                EventValidator.logEvent(activity, "click_stamp_new", Strings.decode("", ""))
                val fragment = this.fragment as StampFragment
                // Goes on only when the call returns true; otherwise the permission request goes
                // out with REQUEST_CODE_LOCATION, the same code the address page uses below.
                if (PermissionHelper.PermissionChecker.requestLocationPermission(activity, requestCode = fragment.REQUEST_CODE_LOCATION)) {
                    // Opened through the fragment's own launcher with the stamp's current location
                    // type, so the choice is delivered to the fragment.
                    LocationActivity.LocationLauncher.launch(
                        activity,
                        fragment.intentLauncher,
                        fragment.stampSettings.stampLocationType,
                        fragment.REQUEST_CODE_LOCATION
                    )
                }
            }
        }
        return Unit
    }
}
