/*
 * Supplies the ad unit for the camera language card placement, as a singleton built lazily on
 * first access, on top of LanguageAdLoader.
 */
package ads.manager

import ads.LanguageAdLoader
import analytics.Analytics
import android.content.Context
import app.address.AppLinks
import config.AppConfig

class CameraAdLanguageAd private constructor() : LanguageAdLoader() {
    override val placementName: String
        get() = "camera_ad_language_card_ad"

    override fun getAdUnitId(context: Context): String {
        AppConfig.flag
        // With ads disabled the unit id is an empty string; otherwise the first configured unit
        // for this key is used, falling back to the built-in id when none is configured.
        return if (Analytics.isAdsDisabled(context)) {
            ""
        } else {
            val adModels = AppLinks.getAdUnits(
                context,
                "R_N_YaC01",
            )
            if (adModels.isNotEmpty()) {
                adModels.values.first()
            } else {
                "ca-app-pub-0000000000000000/0000000000"
            }
        }
    }

    companion object {
        private val lazyInstance = lazy { CameraAdLanguageAd() }
        val instance: CameraAdLanguageAd get() = lazyInstance.value
    }
}
