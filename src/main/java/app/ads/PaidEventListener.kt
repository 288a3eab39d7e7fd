/*
 * Reports each paid event of a loaded native ad to the holder's logPaidEvent, tagged "NATIVE_CARD"
 * with the holder's ad unit id and the ad's response id, which may be null.
 */
package app.ads

import android.content.Context

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd

class PaidEventListener(
    val adHolder: MediaAdCardHolder,
    val appContext: Context,
    val ad: NativeAd,
) : OnPaidEventListener {

    override fun onPaidEvent(adValue: AdValue) {
        adHolder.logPaidEvent(
            appContext,
            adValue,
            adHolder.getAdUnitId(appContext),
            ad.responseInfo?.responseId,
            "NATIVE_CARD"
        )
    }
}
