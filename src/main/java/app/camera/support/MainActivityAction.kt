/*
 * Provides values from MainActivity by kind: 0 finds the gallery button, 1 reads the current
 * language code, any other kind opens the take result screen.
 */
package app.camera.support

import android.widget.ImageView
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class MainActivityAction(
    val activity: MainActivity,
    val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        val act = activity
        return when (kind) {
            0 -> act.findViewById<ImageView>(R.id.imv_open_gallery)
            1 -> LanguageUtil.getCurrentLanguage(act).langCode
            else -> {
                try {
                    if (!act.isFinishing && !act.isDestroyed) {
                        act.openTakeResult()
                    }
                    // resumeFromCamera is cleared even when the activity was finishing or
                    // destroyed and nothing opened.
                    act.resumeFromCamera = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Unit
            }
        }
    }
}
