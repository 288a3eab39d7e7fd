/*
 * Runs a two-argument click callback whose behaviour depends on a type code fixed at construction.
 * The settings-fragment constructor selects 0 and the stamp-fragment constructor selects 1. Type 0
 * opens one of two policy screens, chosen by GdprUtil.shouldShowSettings, and logs a settings-page
 * event. Any other type flips the tapped stamp item's switch once location permission is granted,
 * writes the new state into both the fragment's settings and the shared StampSettings, then
 * refreshes the option list and the contents view. Every path returns Unit.
 */
package app.discount

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.address.LocationChecker
import app.address.PermissionHelper
import app.address2.StampContentsItem
import app.base.BaseViewBindingFragment
import app.core2.AppContextHolder
import app.core2.EventValidator
import gdpr.GdprUtil
import app.settings.StampSettings
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.setting.PolicyCompatActivity
import timestamp.geotag.camera.gpsmapcamera.page.setting.PrivacyPolicyActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

/**
 * Click handler shared by the privacy policy item of the settings list (type 0)
 * and the toggling of a stamp content item (type 1).
 */
class ClickListener2 private constructor(
    private val type: Int,
    private val activity: FragmentActivity,
    private val fragment: BaseViewBindingFragment
) : Function2<Any?, Any?, Any> {
    
    /**
     * Fixes type 0, so invoke will cast fragment to SettingsFragment.
     */
    constructor(fragment: SettingsFragment, activity: FragmentActivity) : this(0, activity, fragment)
    
    /**
     * Fixes type 1. The primary constructor is private, so these two constructors are the only
     * ways in, and the fragment casts in invoke hold.
     */
    constructor(activity: FragmentActivity, fragment: StampFragment) : this(1, activity, fragment)
    
    /**
     * p1 is ignored in both branches. p2 is read only in the stamp branch, where it must be a
     * StampContentsItem or the cast throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (type) {
            0 -> {
                val fragment = this.fragment as SettingsFragment
                // A detached fragment returns before getString below, which would throw on a
                // fragment that is not attached.
                if (!fragment.isAdded) return Unit

                if (GdprUtil.shouldShowSettings(activity)) {
                    activity.startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
                    // The transition animation applies to the activity just started, so this call
                    // must follow startActivity.
                    activity.overridePendingTransition(
                        2130772016,
                        2130772019
                    )
                    EventValidator.logEvent(
                        activity,
                        "setting_page",
                        Strings.decode("", "")
                    )
                } else {
                    val contentDescription = fragment.getString(R.string.policy)
                    val color = activity.getColor(R.color.weather_text_1)

                    PolicyCompatActivity.startPolicy(
                        activity,
                        contentDescription,
                        Strings.decode("", ""),
                        color
                    )

                    // This branch logs against the application context, while the GDPR branch
                    // above logs against the activity.
                    EventValidator.logEvent(
                        AppContextHolder.appContext,
                        "setting_page",
                        Strings.decode("", "")
                    )
                }
                return Unit
            }
            else -> {
                val item = p2 as StampContentsItem
                // Both click events are logged on every tap, before the permission check, so they
                // are recorded even when the switch does not change.
                EventValidator.logEvent(activity, "click_stamp", Strings.decode("", ""))

                EventValidator.logEvent(
                    activity,
                    "click_stamp_new",
                    Strings.decode("", "")
                )

                val fragment = this.fragment as StampFragment

                // The Boolean result gates the toggle. When it is false the item is left
                // unchanged, and the permission request carries fragment.REQUEST_CODE_FLAG_TWO.
                if (PermissionHelper.PermissionChecker.requestLocationPermission(
                        activity,
                        requestCode = fragment.REQUEST_CODE_FLAG_TWO
                    )
                ) {
                    // Flips the item's current state. For example, an item that is off becomes on,
                    // which later triggers the location check.
                    item.switchOn = !item.switchOn
                    fragment.stampSettings.stampAltitudeIsOpen = item.switchOn

                    fragment.enableFallbackEditPhoto(Strings.decode("", ""), item.switchOn)

                    val switchOn = item.switchOn
                    val context = fragment.context
                    // Without a context the StampSettings write is skipped, but the fragment's own
                    // stampSettings copy has already been updated.
                    if (context != null) {
                        val settings = StampSettings.getInstance(context)
                        settings.stampAltitudeIsOpen = switchOn
                    }

                    // Runs after both settings writes so the refreshed list shows the new state.
                    fragment.refreshOptionList()

                    fragment.contentsView.invalidate()

                    // Only switching on asks LocationChecker to make sure a location exists for
                    // the stamp. Switching off skips this step.
                    if (item.switchOn) {
                        LocationChecker.ensureLocationForStamp(
                            activity,
                            fragment.stampSettings
                        )
                    }
                }

                return Unit
            }
        }
    }
}
