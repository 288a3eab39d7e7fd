/*
 * Holds one native ad and the card view built for it. loadAd sends a request whose result goes to
 * NativeAdLoadListener, which stores the ad in nativeAd and clears isLoading, and whose failures
 * go to LoadFailureListener. createAdView inflates a card layout, wires its headline, body,
 * call-to-action and icon views, and puts a MediaView in place of the static image. It then hands
 * everything to NativeAdBinder under lock and registers the ad on the view. destroy releases the
 * SDK ad and drops both references.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import app.ads.binder.NativeAdBinder
import timestamp.geotag.camera.gpsmapcamera.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd

abstract class MediaAdCardHolder(
    @LayoutRes val layoutId: Int,
) : AdCardBase() {

    /**
     * Set by NativeAdLoadListener when a load succeeds and cleared by destroy.
     */
    var nativeAd: NativeAd? = null
    var adView: NativeAdView? = null
    val lock = Any()
    /**
     * Passed unchanged to setAdChoicesPlacement on every loadAd.
     */
    val choicesPlacement = 1

    /**
     * The SDK ad is released before its reference is dropped. The catch path also nulls nativeAd,
     * so a throw from destroy or getPlacementKey still leaves the holder empty and not loading.
     */
    fun destroy(
        context: Context,
    ) {
        try {
            nativeAd?.let {
                it.destroy()
                nativeAd = null
            }
            adView = null
            isLoading = false
            getPlacementKey()
        } catch (e: Exception) {
            e.printStackTrace()
            isLoading = false
            adView = null
            nativeAd = null
        }
    }


    /**
     * Returns null when the ad has no media content or when any step throws, for example a missing
     * view id or a headline view that is not a TextView, so callers must handle null.
     */
    fun createAdView(
        activity: Activity,
        adViewLayout: Int,
        ad: NativeAd
    ): NativeAdView? {
        val appContext = activity.applicationContext
        try {
            val adViewContainer =
                LayoutInflater.from(appContext)
                    .inflate(adViewLayout, null)
            val mediaContent = ad.mediaContent
                ?: return null

            val adView = NativeAdView(appContext)
            adView.addView(adViewContainer)
            adView.headlineView =
                adViewContainer.findViewById(R.id.ad_headline)
            adView.bodyView =
                adViewContainer.findViewById(R.id.ad_body)
            adView.callToActionView =
                adViewContainer.findViewById(R.id.ad_cta)
            adView.iconView =
                adViewContainer.findViewById(R.id.ad_icon)

            (adViewContainer.findViewById<ImageView>(R.id.ad_image)).visibility =
                View.GONE
            // The layout's static ad_image is hidden and a MediaView is added to primary_image
            // instead, filling the width with wrap-content height.
            val mediaLayout =
                adViewContainer.findViewById<LinearLayout>(
                    R.id.primary_image
                )
            mediaLayout.visibility = View.VISIBLE
            val mediaView = MediaView(appContext)
            mediaView.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            mediaLayout.addView(mediaView)
            // The listener turns on adjustViewBounds for images the MediaView adds to itself, so
            // they keep their aspect ratio.
            mediaView.setOnHierarchyChangeListener(
                ImageAdjustHierarchyListener())
            adView.mediaView = mediaView
            mediaView.setMediaContent(mediaContent)

            (adView.headlineView as TextView).text =
                ad.headline
            (adView.bodyView as TextView).text =
                ad.body
            (adView.callToActionView as TextView).text =
                ad.callToAction


            NativeAdBinder.bind(
                appContext, ad, adView, lock
            )

            // Registering the ad comes after every asset view above has been assigned and filled.
            adView.setNativeAd(ad)
            return adView
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Only starts the request: the outcome arrives later through the two listeners. This method
     * neither checks nor sets isLoading.
     */
    fun loadAd(
        context: Context,
        adLoader: AdLoader.Builder
    ) {
        val appContext = context.applicationContext

        adLoader.forNativeAd(
            NativeAdLoadListener(
                appContext,
                this
            )
        )

        val nativeAdOptions = NativeAdOptions.Builder()
        nativeAdOptions.setRequestMultipleImages(false)
        nativeAdOptions.setReturnUrlsForImageAssets(false)
        nativeAdOptions.setAdChoicesPlacement(choicesPlacement)
        nativeAdOptions.setMediaAspectRatio(2)
        val adOptions = nativeAdOptions.build()
        adLoader.withNativeAdOptions(adOptions)
        adLoader.withAdListener(LoadFailureListener(this))

        val adRequest = AdRequest.Builder()

        adLoader.build().loadAd(adRequest.build())
    }


}
