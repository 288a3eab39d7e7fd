package attribution

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import referrer.ReferrerReporter

/**
 * Install-referrer attribution state: the user flag (bu_flag), the Play referrer and the Meta referrer, kept in
 * memory and in preferences.
 */
object ReferrerManager {
    /** Key under which the referrer goes into the reported params. */
    @JvmField
    val referrerKey = "fl_referrer"

    /** Manifest meta-data naming the Meta app; the Meta referrer is read with it. */
    @JvmField
    val metaKey = "com.facebook.sdk.ApplicationId"

    @JvmField
    var buFlag = -1

    @JvmField
    var referrer = ""

    @JvmField
    var metaReferrer = ""

    /** The Meta app id from the manifest; empty when the app has none. */
    @JvmField
    var metaAttribution = ""

    /** Response code of the last install referrer connection (-1: none yet). */
    @JvmField
    var responseCode = -1

    /** Reports a referrer once it is known. */
    @JvmField
    var reporter: Lazy<ReferrerReporter> = lazy { ReferrerReporter() }

    @JvmStatic
    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("attribution", Context.MODE_PRIVATE)

    /** Reads the Meta app id from the manifest meta-data. */
    @JvmStatic
    fun refresh(context: Context) {
        metaAttribution = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(metaKey) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun status(): Int = responseCode
}
