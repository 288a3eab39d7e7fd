/*
 * Declares a next-click handler; its companion keeps a settable SplashActivity reference and a
 * lazily built helper.
 */
package ads.splash

import app.address.LazyFactory
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

interface SplashActivityRef {

    fun onNextClicked()

    companion object SplashActivityHolder {
        var instance: SplashActivity? = null

        val helperLazy = lazy(LazyFactory(5))
    }
}
