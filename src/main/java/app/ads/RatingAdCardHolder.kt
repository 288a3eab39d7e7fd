/*
 * Holds one native ad for a card that can show a star rating. loadAd sends results to
 * AdLoadCallback and failures to LoadFailureListener, and createAdView builds a NativeAdView from
 * a given layout and binds it to the ad. No MediaView is added: the card shows headline, body,
 * call to action and icon, plus a rating in place of the body when the ad has one. destroy clears
 * the loading flag first, then releases the ad.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.annotation.LayoutRes
import app.ads.binder.NativeAdBinder
import timestamp.geotag.camera.gpsmapcamera.R
import app.ads.loader.AdLoadCallback
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd

abstract class RatingAdCardHolder(
    @LayoutRes val layoutId: Int
) : AdCardBase() {

    var nativeAd: NativeAd? = null
    var adView: NativeAdView? = null
    val lock = Any()
    /**
     * Mutable, so the AdChoices placement sent with the next loadAd can be changed.
     */
    var choicesPlacement = 1

    /**
     * isLoading is cleared before anything can throw. Whether or not nativeAd.destroy() throws,
     * both nativeAd and adView end up null.
     */
    fun destroy(
        context: Context,
    ) {
        try {
            isLoading = false
            nativeAd?.destroy()
            nativeAd = null
            adView = null
            getPlacementKey()
        } catch (e: Exception) {
            e.printStackTrace()
            e.printStackTrace()
            nativeAd = null
            adView = null
        }

    }


    fun createAdView(
        appContext: Context,
        adViewLayout: Int,
        ad: NativeAd,
    ): NativeAdView? {
        try {
            val adViewContainer =
                LayoutInflater.from(appContext)
                    .inflate(adViewLayout, null)
            val content = ad
            val adView = NativeAdView(appContext.applicationContext)
            // The container is added with match-parent width and wrap-content height, where the
            // other holders add it without explicit layout params.
            adView.addView(
                adViewContainer,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            adView.headlineView =
                adViewContainer.findViewById(R.id.ad_headline)
            adView.bodyView =
                adViewContainer.findViewById(R.id.ad_body)
            adView.callToActionView =
                adViewContainer.findViewById(R.id.ad_cta)
            adView.iconView =
                adViewContainer.findViewById(R.id.ad_icon)

            (adView.headlineView as TextView).text = content.headline
            (adView.bodyView as TextView).text = content.body
            (adView.callToActionView as TextView).text = content.callToAction

            NativeAdBinder.bind(
                appContext, content, adView, lock
            )
            // This branch runs only if the layout has an ad_stars view. With a rating such as 4.5,
            // a RatingBar shows 4.5 stars and the body is hidden. With no rating, the stars are
            // hidden and the body is shown. If ad_stars is missing, the body keeps its layout
            // visibility.
            val starRatingView = adViewContainer.findViewById<View>(R.id.ad_stars)
            if (starRatingView != null) {
                val starRating = content.starRating
                if (starRating != null) {
                    adView.starRatingView = starRatingView
                    if (adView.starRatingView is RatingBar) {
                        (adView.starRatingView as RatingBar).rating =
                            (content.starRating?.toFloat() ?: 0f)
                    }
                    adView.bodyView?.visibility = View.GONE
                } else {
                    starRatingView.visibility = View.GONE
                    adView.bodyView?.visibility = View.VISIBLE
                }
            }
            adView.setNativeAd(content)
            return adView
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Uses only the Activity's application context. It neither checks nor sets isLoading, so
     * callers own that flag.
     */
    fun loadAd(
        activity: Activity,
        adLoader: AdLoader.Builder,
    ) {
        val appContext = activity.applicationContext
        adLoader.forNativeAd(AdLoadCallback(this, appContext))

        adLoader.withNativeAdOptions(
            NativeAdOptions.Builder().run {
                setRequestMultipleImages(false)
                setReturnUrlsForImageAssets(false)
                setAdChoicesPlacement(choicesPlacement)
                setMediaAspectRatio(2)
                build()
            }
        )
        adLoader.withAdListener(LoadFailureListener(this))
        val builder = AdRequest.Builder()
        adLoader.build().loadAd(builder.build())
    }

}
