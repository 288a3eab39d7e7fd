/*
 * Multiplexes unrelated deferred actions through one Runnable. The integer kind fixed at
 * construction picks the branch, and target is cast to the type that branch expects, so a
 * mismatched kind and target ends in a ClassCastException when run. The branches cover an
 * idle-timeout check, static calls into other classes, a one-shot pending runnable, layout
 * observation, video playback and font prefetching. Any kind not listed falls to the splash-screen
 * branch, which decides between opening the main flow and showing an ad.
 */
package tasks

import adloader.OpenAdController
import ads.manager.AdConfig
import ads.manager.AdManager
import interstitial.SplashInterstitialAd
import androidx.activity.ComponentActivity
import app.billing3.IapManager
import com.inmobi.media.ib_2
import com.inmobi.media.t2_2
import app.geotag.util.MultiCallback
import appfonts.FontPrefetchTask
import app.gallery.ui.VideoFragment
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

class CaseRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Five minutes
                val timer = target as IdleTimer
                // Once elapsedMillis reaches 300000, including exactly 300000, the owner is
                // flagged and the counter restarts from zero. Below that, nothing changes.
                if (timer.elapsedMillis >= 300000L) {
                    timer.listener.owner.idleTimeoutReached = true
                    timer.elapsedMillis = 0L
                }
            }
            1 -> ib_2.c(target as ib_2)
            2 -> t2_2.f(target as t2_2)
            3 -> {
                val extra = target as androidx.activity.e_2
                // The pending runnable runs at most once because it is cleared after it returns. A
                // null field makes this branch do nothing.
                extra.b?.let {
                    it.run()
                    extra.b = null
                }
            }
            4 -> {
                val scheduler = target as f4.l_2
                // The work is passed to the scheduler's executor, and on that thread the guard
                // runs a MultiCallback of kind 6 as a critical section.
                scheduler.executor.execute { scheduler.guard.runCriticalSection(MultiCallback(scheduler, 6)) }
            }
            5 -> {
                val activity = target as MainActivity
                try {
                    // Layout observation waits until both frameHeight and previewOffset are
                    // non-zero. Any exception it throws is swallowed.
                    if (activity.frameHeight != 0 && activity.previewOffset != 0) {
                        activity.observeLayoutChange(activity.frameHeight, activity.previewOffset)
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
            6 -> {
                val vf = target as VideoFragment
                vf.startPlayback()
            }
            7 -> {
                (target as FontPrefetchTask).host.provider.prefetchDefaultFontManager()
            }
            else -> {
                val splash = target as SplashActivity
                // loaded is set before the check, so the branch proceeds only when the window
                // already has focus and destroyed is still false.
                splash.loaded = true
                if (splash.windowFocused && splash.loaded && !splash.destroyed) {
                    // Setting destroyed first lets this sequence run only once, even if the
                    // runnable is posted again. All pending handler callbacks and messages are
                    // then dropped.
                    splash.destroyed = true
                    splash.getHandler().removeCallbacksAndMessages(null)
                    // Premium users go straight to the main flow, and so do other users when
                    // canShowSplashAd refuses.
                    if (IapManager.isPremium()) {
                        splash.launchMainFlow()
                    } else {
                        AdManager.instance
                        if (!AdManager.canShowSplashAd(splash)) {
                            splash.launchMainFlow()
                        } else {
                            // The show time and flag are recorded before choosing between the open
                            // ad and the splash interstitial. Each of those is created lazily and
                            // stored as a shared instance.
                            splash.startShowSplashAdTime = System.currentTimeMillis()
                            splash.hasShowSplashAd = true
                            AdManager.instance
                            if (AdConfig.useOpenAd(splash)) {
                                if (OpenAdController.instance == null) OpenAdController.instance = OpenAdController()
                                val openAd = OpenAdController.instance!!
                                if (!IapManager.isPremium()) {
                                    openAd.show(splash)
                                }
                            } else {
                                val interstitial = SplashInterstitialAd.instance ?: SplashInterstitialAd().also { SplashInterstitialAd.instance = it }
                                try {
                                    if (!IapManager.isPremium()) {
                                        interstitial.showAd(splash)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
