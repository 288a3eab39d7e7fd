package ads.manager

import android.app.Activity
import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import slots.MainAdSlot
import app.billing3.IapManager

/**
 * Ad network names, ad ids and flags per placement, with helpers for the main ad slot.
 */
object AdConfig {
    /** Delay (ms) before the splash moves on while it waits for its ad; -1 until read from the ad config. */
    var delayLoadTime = -1L

    fun get(): AdConfig = this

    /** The ad config JSON saved on this device, or null when none was saved. */
    fun readConfig(context: Context): String? =
        context.getSharedPreferences("ad_config", Context.MODE_PRIVATE).getString("config", null)

    /** Whether the splash shows an app-open ad rather than an interstitial ("show_ad" = 1 in the ad config). */
    fun useOpenAd(context: Context): Boolean {
        val json = readConfig(context) ?: return false
        return try {
            JSONObject(json).optInt("show_ad", 0) == 1
        } catch (e: JSONException) {
            false
        }
    }

    @Suppress("HardCodedStringLiteral")
    var admobAdvanceJson = "[]"

    @Suppress("HardCodedStringLiteral")
    val admobAdvanceNames = arrayOf("Admob Advance", "Fan")

    @Suppress("HardCodedStringLiteral")
    val admobAdvanceIds = arrayOf(
        "\"a-n-h\",\"a-n-r\"",
        "\"f-n-h\"",
    )

    val admobAdvanceFlags = booleanArrayOf(
        false,
        false,
    )

    @Suppress("HardCodedStringLiteral")
    var fanJson = "[]"

    @Suppress("HardCodedStringLiteral")
    val fanNames = arrayOf("Admob Advance", "Fan")

    @Suppress("HardCodedStringLiteral")
    val fanIds = arrayOf(
        "\"a-b-r\",\"a-b-h\",\"a-b-m\"",
        "\"f-b-h\",\"f-b-r\",\"f-n-h\"",
    )

    val fanFlags = booleanArrayOf(
        false,
        false,
    )

    @Suppress("HardCodedStringLiteral")
    var admobJson = "[]"

    @Suppress("HardCodedStringLiteral")
    val admobNames = arrayOf("Admob", "Fan")

    @Suppress("HardCodedStringLiteral")
    val admobIds = arrayOf(
        "\"a-i-h\", \"a-i-r\"",
        "\"f-i-h\",\"f-i-r\"",
    )

    val admobFlags = booleanArrayOf(
        false,
        false,
    )

    @Suppress("HardCodedStringLiteral")
    var admobVideoJson = "[]"

    @Suppress("HardCodedStringLiteral")
    val admobVideoNames = arrayOf("Admob", "Fan")

    @Suppress("HardCodedStringLiteral")
    val admobVideoIds = arrayOf(
        "\"a-v-h\", \"a-v-r\"",
        "\"f-v-h\",\"f-v-r\"",
    )

    val admobVideoFlags = booleanArrayOf(
        false,
        false,
    )

    @Suppress("HardCodedStringLiteral")
    var admobRewardJson = "[]"

    @Suppress("HardCodedStringLiteral")
    val admobRewardNames = arrayOf("Admob", "Fan")

    @Suppress("HardCodedStringLiteral")
    val admobRewardIds = arrayOf(
        "\"a-v-h\", \"a-v-r\"",
        "\"f-v-h\",\"f-v-r\"",
    )

    val admobRewardFlags = booleanArrayOf(
        false,
        false,
    )

    /**
     * If the main slot has an ad ready, shows it (unless ads are removed) and returns true.
     */
    fun showIfReady(activity: Activity): Boolean {
        if (MainAdSlot.instance == null) {
            MainAdSlot.instance = MainAdSlot()
        }
        val adIns = MainAdSlot.instance!!
        if (adIns.isReady()) {
            if (MainAdSlot.instance == null) {
                MainAdSlot.instance = MainAdSlot()
            }
            val adins1 = MainAdSlot.instance!!
            if (IapManager.isAdFree().not()) {
                adins1.show(activity)
            }
            return true
        }
        return false
    }

    /**
     * Check whether an ad is currently loaded and ready to show.
     * Returns false when ads are removed.
     */
    fun isReady(): Boolean {
        if (IapManager.isAdFree().not()) {
            if (MainAdSlot.instance == null) {
                MainAdSlot.instance = MainAdSlot()
            }
            if (MainAdSlot.instance!!.isReady()) {
                return true
            }
        }
        return false
    }
}
