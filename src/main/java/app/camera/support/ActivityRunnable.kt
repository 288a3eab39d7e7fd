/*
 * Supplies the AdShowAnalytics callbacks for either the camera screen or the home screen, chosen
 * by kind: 0 targets MainActivity, any other kind HomeActivity. runOnActivity loads a banner or
 * refreshes a native ad, and hideBanner collapses the ad container. In runOnActivity the casts sit
 * inside try blocks, so a mismatched activity is skipped without error.
 */
package app.camera.support

import adshow.AdShowAnalytics
import android.view.View
import app.base.BaseActivity
import tasks.CaseRunnable
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity

class ActivityRunnable(
    val activity: BaseActivity,
    val kind: Int
) : AdShowAnalytics(12) {

    override fun runOnActivity() {
        when (kind) {
            0 -> {
                try {
                    val act = activity as MainActivity
                    act.loadBannerAd(true)
                    return
                } catch (ignored: Exception) {
                }
            }
            else -> {
                try {
                    val act = activity as HomeActivity
                    act.refreshNativeAd()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    override fun hideBanner() {
        when (kind) {
            0 -> {
                val act = activity as MainActivity
                try {
                    act.adContainer.visibility = View.GONE
                    // Posting puts the follow-up on the container's queue, so it runs after this
                    // method returns.
                    act.adContainer.post(CaseRunnable(act, 5))
                } catch (ignored: Exception) {
                }
            }
            else -> {
                try {
                    val act = activity as HomeActivity
                    act.getAdContainer().visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
