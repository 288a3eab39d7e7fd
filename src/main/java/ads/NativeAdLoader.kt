/*
 * Loads a Google Mobile Ads native ad and renders it on the upload screen. loadNativeAd installs a
 * NativeAdCallback bound to this loader, prepares the SDK and sends at most one request. When the
 * ad is shown, the callback hides the loading animation, renders the shared UploadingConfig
 * instance into the banner container and schedules message 2. showAd builds a fresh view from the
 * stored ad and reports the outcome through onAdLoaded.
 */
package ads

import ads.state.AdStateCallback
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ads.MediaAdCardHolder
import app.ads.NativeAdLoadListener
import app.billing3.IapManager
import bootstrap.SdkBootstrap
import com.google.android.gms.ads.AdLoader
import timestamp.geotag.camera.gpsmapcamera.page.stamp.RetryCallback
import timestamp.geotag.camera.gpsmapcamera.page.stamp.UploadingConfig
import timestamp.geotag.camera.gpsmapcamera.R

abstract class NativeAdLoader(layoutId: Int) : MediaAdCardHolder(layoutId) {

    var uploadHolder: RetryCallback? = null

    /**
     * Forwards native ad events to the upload screen.
     */
    class NativeAdCallback(
        val config: UploadingConfig,
    ) : AdStateCallback() {
        override fun onAdLoading() {}

        override fun onAdReady() {
            config.getPlacementKey()
        }

        override fun onAdShown() {
            config.getPlacementKey()
            val holder = config.uploadHolder
            if (holder != null) {
                val activity = holder.activity
                try {
                    activity.loadingAnimation?.visibility = View.GONE
                    val adContainer = activity.bannerContainer
                    if (adContainer != null) {
                        // The shared instance is created with the uploading layout on the first
                        // show and reused after that.
                        if (UploadingConfig.instance == null) {
                            UploadingConfig.instance = UploadingConfig(R.layout.layout_native_uploading)
                        }
                        val loader: NativeAdLoader = UploadingConfig.instance!!
                        loader.showAd(activity, adContainer)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Removes any pending message 1 and queues message 2 after 3000 ms unless one is
                // already waiting, so repeated shows never stack it.
                val handler = activity.handler
                handler.removeMessages(1)
                if (!handler.hasMessages(2)) {
                    handler.sendEmptyMessageDelayed(2, 3000L)
                }
            }
        }
    }

    fun loadNativeAd(activity: Activity) {
        if (!IapManager.isPremium()) {
            getPlacementKey()
            // The loader must be an UploadingConfig, or this cast throws ClassCastException.
            stateCallback = NativeAdCallback(this as UploadingConfig)
            val applicationContext = activity.applicationContext
            SdkBootstrap.prepare(applicationContext)
            // Skips the request while a load is in flight or while an ad or a view already exists,
            // which prevents duplicate requests.
            if (!isLoading && nativeAd == null && adView == null) {
                val context = applicationContext.applicationContext
                if (isLoadBlocked(context)) {
                    onLoadBlocked(context)
                    return
                }
                try {
                    val builder = AdLoader.Builder(context, getAdUnitId(context))
                    builder.forNativeAd(NativeAdLoadListener(context, this))
                    loadAd(context, builder)
                    // If building or starting the request throws, this line is never reached and
                    // the catch resets isLoading to false.
                    isLoading = true
                    getPlacementKey() + " load"
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    isLoading = false
                    // The failure is reported through onAdReady on the state callback.
                    val callback = stateCallback
                    if (callback != null) {
                        getPlacementKey()
                        e.message
                        callback.onAdReady()
                    }
                    e.printStackTrace()
                    return
                }
            }
        }
    }

    /**
     * Does nothing without an activity or a container, or for premium users. Otherwise it calls
     * onAdLoaded(true) on success and onAdLoaded(false) when there is no ad or building the view
     * throws.
     */
    fun showAd(activity: Activity?, contenedor: ViewGroup?) {
        if (activity != null && contenedor != null && !IapManager.isPremium()) {
            getPlacementKey()
            val selectedLayout = layoutId
            if (nativeAd != null) {
                try {
                    // Detaches the previous view from its parent first, so a view is never
                    // attached in two places.
                    if (adView?.parent != null) {
                        (adView?.parent as ViewGroup).removeView(adView)
                    }
                    adView = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    adView = createAdView(activity, selectedLayout, nativeAd!!)
                    contenedor.removeAllViews()
                    if (adView?.parent != null) {
                        (adView?.parent as ViewGroup).removeAllViews()
                    }
                    contenedor.addView(adView)
                    adView?.visibility = View.VISIBLE
                    val callback = stateCallback
                    callback?.onAdLoaded(true)
                } catch (e: Exception) {
                    val callback = stateCallback
                    callback?.onAdLoaded(false)
                }
            } else {
                val callback = stateCallback
                callback?.onAdLoaded(false)
            }
        }
    }
}
