package app.discount

import androidx.fragment.app.FragmentActivity
import app.address.PermissionHelper
import app.base.BaseViewBindingFragment
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

/**
 * Click handler shared by the settings "language" item (type 0: opens the language choice dialog)
 * and the stamp editor's map row (type 1: asks for location, then switches the map on or off).
 */
class StampToggleHandler private constructor(
    private val type: Int,
    private val activity: FragmentActivity,
    private val fragment: BaseViewBindingFragment
) : Function2<Any?, Any?, Any> {

    constructor(fragment: SettingsFragment, activity: FragmentActivity) : this(0, activity, fragment)

    constructor(activity: FragmentActivity, fragment: StampFragment) : this(1, activity, fragment)

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (type) {
            0 -> {
                val fragment = this.fragment as SettingsFragment
                if (!fragment.isAdded) {
                    return Unit
                }
                fragment.showSettingsDialog(activity)
                EventValidator.logEvent(AppContextHolder.appContext, "setting_page", Strings.decode("", ""))
            }
            else -> {
                EventValidator.logEvent(activity, "click_stamp", Strings.decode("", ""))
                EventValidator.logEvent(activity, "click_stamp_new", Strings.decode("", ""))
                val fragment = this.fragment as StampFragment
                // Without the permission the request's result toggles the map (REQUEST_CODE_FLAG_THREE)
                if (PermissionHelper.PermissionChecker.requestLocationPermission(activity, requestCode = fragment.REQUEST_CODE_FLAG_THREE)) {
                    fragment.stampSettings.stampMapIsOpen = !fragment.stampSettings.stampMapIsOpen
                    fragment.updateLocationState(fragment.stampSettings.stampMapIsOpen)
                    fragment.refreshOptionList()
                    fragment.getContentsView().invalidate()
                }
            }
        }
        return Unit
    }
}
