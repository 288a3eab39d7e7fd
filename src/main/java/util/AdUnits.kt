package util

import com.google.android.gms.ads.AdRequest

/**
 * Ad units of the page ads, by page key, and the request every page ad is loaded with. No ad unit
 * is configured in this build, so no page has an ad.
 */
object AdUnits {
    val ids: Map<String, String> = emptyMap()

    val options: AdRequest by lazy { AdRequest.Builder().build() }
}
