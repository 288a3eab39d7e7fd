package ads.manager

import ads.home.PrimaryAdUnitProvider
import ads.home.SecondaryAdUnitProvider
import ads.splash.FlutterBridge
import android.app.Activity
import config.AppConfig
import screen.ScreenAd
import slots.ExtraAdSlot
import slots.MainAdSlot
import text.Strings

class AdManager {

    companion object {
        val instance: AdManager = AdManagerHolder.instance

        fun isTampered(): Boolean {
            val equals = try {
                AppConfig.flag
                val value = FlutterBridge.sentParams[Strings.decode("", "")] as String?
                Strings.decode("", "") == value
            } catch (_: Exception) {
                return false
            }
            return !equals
        }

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
                    secondary.analytics?.stop()
                    secondary.load(activity)

                    if (PrimaryAdUnitProvider.instance == null) {
                        PrimaryAdUnitProvider.instance = PrimaryAdUnitProvider()
                    }
                    val primary = PrimaryAdUnitProvider.instance!!
                    primary.analytics?.stop()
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
