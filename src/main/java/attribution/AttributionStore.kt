package attribution

import android.content.Context
import android.os.Build

/** In-memory copy of the known referrers, and what is reported about the install's source. */
object AttributionStore {
    var referrer = ""
    var metaReferrer = ""

    /** Run once attribution is settled (set at engine start). */
    var supplier: (() -> Any?)? = null

    fun updateReferrers(referrer: String, metaReferrer: String) {
        this.referrer = referrer
        this.metaReferrer = metaReferrer
    }

    /** How many referrers are known. */
    fun count(): Int = (if (referrer.isNotEmpty()) 1 else 0) + (if (metaReferrer.isNotEmpty()) 1 else 0)

    /** Package name of the store that installed the app; empty when none. */
    fun installSource(context: Context): String = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        } ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    /** The stored Meta campaign, else the given value. */
    fun resolveCampaign(context: Context, value: String?): String {
        val campaign = ReferrerManager.prefs(context).getString("fl_meta_campaign", "") ?: ""
        return if (campaign.isNotEmpty()) campaign else value ?: ""
    }

    fun summary(): String = listOf(referrer, metaReferrer).joinToString(",")
}
