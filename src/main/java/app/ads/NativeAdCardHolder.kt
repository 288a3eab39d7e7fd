/*
 * Holds one native ad for an exit card. load() starts a request only when nothing is loading or
 * held and the placement is not blocked, and loadAd routes results to NativeCardAdLoadListener and
 * failures to LoadFailureListener. showAd builds the card view from exit_ad_card or
 * exit_ad_card_large on first use and caches it in adView for later calls until destroy clears it.
 * stateCallback hears onAdLoaded(true) only after the view is attached, and each failure in showAd
 * reports false.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.ads.binder.NativeAdBinder
import timestamp.geotag.camera.gpsmapcamera.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd

abstract class NativeAdCardHolder : AdCardBase() {

    var nativeAd: NativeAd? = null
    var adView: NativeAdView? = null
    val lock = Any()

    /**
     * If nativeAd.destroy() throws, the catch clears adView and isLoading but nativeAd keeps its
     * reference, so load() will keep returning early.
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
        }
    }


    /**
     * Uses the context exactly as given; showAd passes the application context. Returns null when
     * the ad has no media content or any step throws.
     */
    fun createAdView(
        appContext: Context,
        adViewLayout: Int,
        ad: NativeAd
    ): NativeAdView? {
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

            adView.setNativeAd(ad)
            getPlacementKey()
            return adView
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return null
    }

    /** Starts a load unless one is running or an ad is held; a blocked placement loads nothing. */
    fun load(activity: Activity) {
        val context = activity.applicationContext
        // A held ad blocks reloading until destroy clears nativeAd.
        if (isLoading || nativeAd != null) return
        if (isLoadBlocked(context)) {
            onLoadBlocked(context)
            return
        }
        // Set before the request starts, so a second load() during the request returns at the
        // check above.
        isLoading = true
        loadAd(context, AdLoader.Builder(context, getAdUnitId(context)))
    }

    /**
     * Does not set isLoading itself; load() sets it before calling here.
     */
    fun loadAd(
        context: Context,
        adLoader: AdLoader.Builder
    ) {
        val appContext = context.applicationContext

        adLoader.forNativeAd(
            NativeCardAdLoadListener(
                appContext,
                this
            )
        )

        val nativeAdOptions = NativeAdOptions.Builder()
        nativeAdOptions.setRequestMultipleImages(false)
        nativeAdOptions.setReturnUrlsForImageAssets(false)
        nativeAdOptions.setAdChoicesPlacement(1)
        nativeAdOptions.setMediaAspectRatio(2)
        val adOptions = nativeAdOptions.build()
        adLoader.withNativeAdOptions(adOptions)
        adLoader.withAdListener(LoadFailureListener(this))

        val adRequest = AdRequest.Builder()

        adLoader.build().loadAd(adRequest.build())
    }

    fun showAd(
        activity: Activity,
        frameLayout: LinearLayout,
        largeLayout: Boolean
    ) {
        val context = activity.applicationContext
        val mNativeAd = nativeAd
        if (mNativeAd == null) {
            stateCallback?.onAdLoaded(false)
            return
        }
        try {
            // The view is built once and cached, so largeLayout only takes effect on the first
            // showAd after a destroy; later calls reuse the existing adView whatever flag they
            // pass.
            if (adView == null) {
                val adViewLayout =
                    if (largeLayout) R.layout.exit_ad_card_large else R.layout.exit_ad_card
                adView = createAdView(context, adViewLayout, mNativeAd)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            stateCallback?.onAdLoaded(false)
            return
        }
        val mAdView = adView
        if (mAdView == null) {
            stateCallback?.onAdLoaded(false)
            return
        }
        try {
            // Both the target and the view's current parent are emptied so the cached view can
            // move between containers. Calling removeAllViews on the old parent also drops any
            // other children it held.
            frameLayout.removeAllViews()
            (mAdView.parent as ViewGroup?)?.removeAllViews()
            frameLayout.addView(mAdView)
            adView?.visibility = View.VISIBLE
            stateCallback?.onAdLoaded(true)
        } catch (ex: Exception) {
            stateCallback?.onAdLoaded(false)
        }
    }

}
