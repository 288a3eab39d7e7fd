/*
 * Shows the native ad on the language selection screen for non-premium users, passing
 * AdManager.isTampered() as the third argument to showAd.
 */
package ads

import ads.manager.AdManager
import android.widget.LinearLayout
import app.ads.NativeAdCardHolder
import app.billing3.IapManager
import app.core2.AppContextHolder
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity

abstract class LanguageAdLoader : NativeAdCardHolder() {

    fun showLanguageAd(activity: SelectLanguageActivity, container: LinearLayout) {
        try {
            if (!IapManager.isPremium()) {
                AppContextHolder.appContext

                showAd(activity, container, AdManager.isTampered())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
