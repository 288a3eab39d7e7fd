/*
 * Runs a one-argument callback with three branches chosen by type. Type 0 forwards to Hd.a with a
 * tm and an InMobiNative. Type 1 applies a quality picked from the settings list. Any other type
 * applies a stamp background colour. target and extra hold different things in each branch, so the
 * caller's type must match what it stored there.
 */
package app.action

import androidx.fragment.app.FragmentActivity
import app.model.QualityLevel
import app.core2.EventValidator
import app.settings.CameraSettings
import app.strings.Strings
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Hd
import com.inmobi.media.tm
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class SettingsActionHandler(val type: Int, val target: Any, val extra: Any) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (type) {
            0 -> {
                return Hd.a(target as Hd, extra as tm, arg as InMobiNative)
            }
            1 -> {
                // Maps the list position to a level: 0 is LOW, 1 is STANDARD, and any other index,
                // such as 2, 5 or -1, becomes High.
                val index = arg as Int
                val newQuality = when (index) {
                    0 -> QualityLevel.LOW
                    1 -> QualityLevel.STANDARD
                    else -> QualityLevel.High
                }
                // target holds the quality currently in use, so picking it again saves nothing,
                // logs nothing and skips the reload.
                if (newQuality != target as QualityLevel) {
                    val activity = extra as CameraSettingsActivity
                    CameraSettings.getInstance(activity).resultQualityType = newQuality
                    // The suffix is chosen by enum ordinal, which assumes LOW, STANDARD and High
                    // are declared in that order as ordinals 0 to 2.
                    val suffix = when (newQuality.ordinal) {
                        0 -> Strings.decode("", "")
                        1 -> Strings.decode("", "")
                        2 -> Strings.decode("", "")
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val event = "quality_" + suffix
                    EventValidator.logEvent(activity, "setting_page", event)
                    // Reloads the item list so the settings screen shows the quality just saved.
                    activity.loadSettingItems()
                }
                return Unit
            }
            else -> {
                val color = arg as Int
                val stampFragment = target as StampFragment
                // The colour is stored before invalidate so the redraw uses it, and it is logged
                // as its decimal Int text.
                stampFragment.stampSettings.stampBgColor = color
                stampFragment.getContentsView().invalidate()
                EventValidator.logEvent(
                    extra as FragmentActivity,
                    "select_stampBgColor",
                    "" + color
                )
                return Unit
            }
        }
    }

}
