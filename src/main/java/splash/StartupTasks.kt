package splash

import android.app.Activity
import app.billing3.IapManager
import app.core2.AppContextHolder
import ads.manager.AdManager
import com.google.android.gms.internal.consent_sdk.zza
import consent.ConsentManager
import language.LanguageUtil
import java.io.File

/**
 * The work the splash starts while it is shown.
 */
object StartupTasks {
    /** The language page comes first until the user has chosen a language ("" = none chosen yet). */
    fun needSelectLanguage(): Boolean = LanguageUtil.state.selectedLanguage.isEmpty()

    /** The splash may hand over only while it is still alive. */
    fun canLeaveSplash(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    /** Remote config is not served in this build: there is nothing to fetch, and readers get their defaults. */
    fun initRemoteConfig() {}

    fun preloadAds(activity: Activity) {
        AdManager.showAds(activity)
    }

    fun syncPurchases() {
        IapManager.initIAB()
    }

    /** Shows the consent form when consent is required (status 2) and not yet given. */
    fun checkConsent(activity: Activity) {
        if (zza.zza(activity).consentStatus == 2) {
            ConsentManager.getInstance().showConsentForm(activity)
        }
    }

    /** Deletes the temporary copies of picked photos ("temp_<time>" in the cache directory). */
    fun cleanCache() {
        val files: Array<File> = AppContextHolder.appContext.cacheDir.listFiles() ?: return
        files.filter { it.name.startsWith("temp_") }.forEach { it.delete() }
    }
}
