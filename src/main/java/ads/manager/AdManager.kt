/*
 * Holds one shared AdManager and, in its companion, checks that gate splash ads and preload the
 * app's ad slots. showAds lazily creates each slot singleton before loading it, so callers need no
 * prior setup. canShowSplashAd reads the saved ad config to decide whether the app-open or the
 * interstitial state matters. isTampered compares a value sent from the Flutter side against an
 * expected string.
 */
package ads.manager

import ads.home.PrimaryAdUnitProvider
import ads.home.SecondaryAdUnitProvider
import ads.splash.FlutterBridge
import adloader.OpenAdController
import analytics.Analytics
import android.app.Activity
import android.content.Context
import interstitial.SplashInterstitialAd
import config.AppConfig
import screen.ScreenAd
import slots.ExtraAdSlot
import slots.MainAdSlot
import app.strings.Strings
class AdManager {

    companion object {
        /**
         * Resolved through AdManagerHolder, so the single instance is built when that holder
         * object is first initialized.
         */
        val instance: AdManager = AdManagerHolder.instance

        fun isTampered(): Boolean {
            val equals = try {
                AppConfig.flag
                val value = FlutterBridge.sentParams[Strings.decode("", "")] as String?
                Strings.decode("", "") == value
            } catch (_: Exception) {
                // Any exception while reading the sent value counts as untampered: the function
                // returns false rather than reporting a mismatch.
                return false
            }
            // True when the sent value does not equal the expected string.
            return !equals
        }

        /** A splash ad may be shown when ads are on and the splash's ad (app-open or full-screen) is loaded. */
        fun canShowSplashAd(context: Context): Boolean {
            // Disabled ads take priority, so no splash ad is shown even if one is loaded.
            if (Analytics.isAdsDisabled(context)) return false
            return if (AdConfig.useOpenAd(context)) {
                // A null controller counts as no ad, because null == true is false.
                OpenAdController.instance?.isAdAvailable() == true
            } else {
                SplashInterstitialAd.instance?.interstitialAd != null
            }
        }

        /**
         * A null activity does nothing. The slots load in a fixed order, and a single catch wraps
         * them all, so one that throws stops every later load and only its stack trace is printed.
         */
        fun showAds(activity: Activity?) {
            if (activity != null) {
                try {
                    if (MainAdSlot.instance == null) {
                        MainAdSlot.instance = MainAdSlot()
                    }
                    MainAdSlot.instance!!.load()

                    if (ScreenAd.instance == null) {
                        ScreenAd.instance = ScreenAd()
                    }
                    ScreenAd.instance!!.load(activity)

                    if (ExtraAdSlot.instance == null) {
                        ExtraAdSlot.instance = ExtraAdSlot()
                    }
                    ExtraAdSlot.instance!!.load()

                    if (SecondaryAdUnitProvider.instance == null) {
                        SecondaryAdUnitProvider.instance = SecondaryAdUnitProvider()
                    }
                    val secondary = SecondaryAdUnitProvider.instance!!
                    // The provider's analytics object, when present, is cancelled before the
                    // provider loads again.
                    secondary.analytics?.cancel()
                    secondary.load(activity)

                    if (PrimaryAdUnitProvider.instance == null) {
                        PrimaryAdUnitProvider.instance = PrimaryAdUnitProvider()
                    }
                    val primary = PrimaryAdUnitProvider.instance!!
                    primary.analytics?.cancel()
                    primary.load(activity)

                    CameraAdLanguageAd.instance.load(activity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    object AdManagerHolder {
        val instance = AdManager()
    }
}
