/*
 * Reports splash full-screen ad events to FlutterBridge.channel and advances the splash controller
 * held by OpenAdCoordinator.instance. Ready and shown events send the camera_ad_splash_full_ad key
 * with false and true, while closed and loaded events use their own bridge calls.
 */
package ads

import ads.manager.AdManagerCallback
import ads.openad.OpenAdCoordinator
import ads.splash.FlutterBridge
import ads.state.AdStateCallback
import app.address.LazyFactory
import app.address.LazySupplier

/**
 * Reports splash ad events and drives the open ad controller.
 */
class SplashAdListener : AdStateCallback() {
    override fun onAdLoading() {}

    override fun onAdClosed() {
        val coordinator = OpenAdCoordinator.instance
        FlutterBridge.channel?.loadCameraSplashAd(BaseStampPickerItem(0))

        val controllerInstance = coordinator.controller
        if (controllerInstance != null) {
            // Closing resets the controller and relaunches. A null controller skips this step, and
            // any exception is printed and swallowed so the callback returns normally.
            try {
                controllerInstance.resetStateAndLaunch()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAdReady() {
        FlutterBridge.channel?.loadSplashAdOnMainThread(
            "camera_ad_splash_full_ad",
            false,
            AdManagerCallback(1)
        )

        val controller = OpenAdCoordinator.instance.controller
        if (controller != null) {
            try {
                // Readiness moves the controller to its next step, with the same null check and
                // exception handling as onAdClosed.
                controller.proceedToNext()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAdShown() {
        FlutterBridge.channel?.loadSplashAdOnMainThread(
            "camera_ad_splash_full_ad",
            true,
            LazyFactory(1) as () -> Unit
        )
    }

    override fun onAdLoaded(isLoaded: Boolean) {
        FlutterBridge.channel?.loadCameraSplashAdWithFlag(
            LazySupplier(1) as () -> Unit
        )
    }
}
