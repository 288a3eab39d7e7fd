package ads

import ads.state.AdStateCallback
import android.app.Activity
import app.ads.FullScreenAdCardHolder
import app.billing3.IapManager
import coroutines.ActivityTasks

/**
 * Full-screen ad loader that forwards ad events to a [Callback].
 */
abstract class FullScreenAdLoader : FullScreenAdCardHolder() {

    var callback: Callback? = null

    /**
     * Premium users and finishing or destroyed activities get no load.
     */
    final override fun loadAd(activity: Activity) {
        if (IapManager.isPremium()) return
        if (activity.isFinishing || activity.isDestroyed) return

        // callback is read at each event, so it may be set or replaced after loading starts.
        this.stateCallback = object : AdStateCallback() {
            override fun onAdLoading() {}

            override fun onAdClosed() {
                callback?.onAdClosed()
            }

            override fun onAdReady() {
                callback?.onAdReady()
            }

            override fun onAdShown() {
                callback?.onAdShown()
            }
        }

        super.loadAd(activity)

        getPlacementKey()

        ActivityTasks.start(activity)
    }

    /**
     * Calls [fetchAd] unless the user is premium; returns whether it was called.
     */
    fun requestAd(activity: Activity): Boolean {
        if (IapManager.isPremium()) return false

        fetchAd(activity)
        return true
    }

    /**
     * Callback interface for ad events
     */
    interface Callback {
        fun onAdReady()
        fun onAdClosed()
        fun onAdShown()
    }
}
