/*
 * Handles a click callback that ignores both of its arguments. Once the settings fragment is
 * detached it does nothing. Otherwise it opens WidgetGuideActivity through SafeActivityLauncher
 * and logs a settings-page event against the application context.
 */
package app.discount

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.address.SafeActivityLauncher
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity

class WidgetGuideClickHandler(
    private val fragment: SettingsFragment,
    private val activity: FragmentActivity
) : Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        // A click delivered after the fragment detaches neither starts the guide nor logs the
        // event.
        if (!fragment.isAdded) {
            return Unit
        }
        SafeActivityLauncher.startActivitySafely(
            activity,
            Intent(activity, WidgetGuideActivity::class.java)
        )
        EventValidator.logEvent(
            AppContextHolder.appContext,
            "setting_page",
            Strings.decode("", "")
        )
        return Unit
    }
}
