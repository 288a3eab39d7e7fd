package app.ads

import ads.state.AdStateCallback
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Common part of the app's ad holders: the placement, its ad unit, the load state and the listener
 * of the ad's state changes. A placement without an ad unit (for example when ads are removed) is
 * blocked and loads nothing.
 */
abstract class AdCardBase {
    var isLoading = false

    var stateCallback: AdStateCallback? = null

    abstract val placementName: String

    fun getPlacementKey(): String = placementName

    abstract fun getAdUnitId(context: Context): String

    fun isLoadBlocked(context: Context): Boolean = getAdUnitId(context).isEmpty()

    /** A blocked load ends as a load without an ad. */
    fun onLoadBlocked(context: Context) {
        stateCallback?.onAdReady()
    }

    /** Reports the revenue of one paid ad event. */
    fun logPaidEvent(context: Context, adValue: AdValue, adUnitId: String, responseId: String?, format: String) {
        val params = Bundle()
        params.putString("ad_unit_id", adUnitId)
        params.putString("response_id", responseId)
        params.putString("ad_format", format)
        params.putString("placement", getPlacementKey())
        params.putLong("value_micros", adValue.valueMicros)
        params.putString("currency", adValue.currencyCode)
        FirebaseAnalytics.getInstance(context).b(params, "paid_ad_impression")
    }
}
