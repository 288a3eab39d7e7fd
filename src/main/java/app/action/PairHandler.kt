/*
 * Two-argument callback keyed by kind. Kind 0 forwards a string and a map to the target's helper,
 * and any other kind applies a weather unit and an on/off switch to a StampFragment's stamp
 * settings.
 */
package app.action

import android.widget.Toast
import com.inmobi.media.Ub
import app.billing3.IapManager
import app.temperature.TempFileKind
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.R

// Two-argument callback whose behaviour is selected by [kind].
class PairHandler(val target: Any, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> Ub.a(target as Ub, p1 as String, p2 as Map<*, *>)
        else -> {
            val unit = p1 as TempFileKind
            val keepOriginPicture = p2 as Boolean
            val fragment = target as StampFragment
            val settings = fragment.stampSettings
            settings.stampWeatherIsOpen = keepOriginPicture
            settings.stampWeatherUnit = unit
            // Only switching weather on enables album photo editing and, for users who are not
            // premium, may show the premium hint toast.
            if (keepOriginPicture) {
                fragment.enableAlbumPhotoEdit(Strings.decode("", ""))
                val activity = fragment.activity as? EditStampActivity
                if (activity != null) {
                    // The hint is shown at most once per activity.
                    if (!IapManager.isPremium() && !activity.weatherToastShown) {
                        activity.weatherToastShown = true
                        // If the activity is finishing or destroyed, the toast is skipped but the
                        // flag stays set, so the hint is not tried again on that activity.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            Toast.makeText(activity, activity.getString(R.string.weather_premium_hint), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
            Unit
        }
    }
}
