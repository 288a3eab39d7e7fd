package ads.splash

import app.start.StartLazyFactory
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

interface SplashActivityRef {

    companion object SplashActivityHolder {
        var splashActivity: SplashActivity? = null

        val helperLazy = lazy(StartLazyFactory(5))
    }
}
