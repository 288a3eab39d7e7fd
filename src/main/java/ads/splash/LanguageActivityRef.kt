/*
 * Its companion holds a settable static SelectLanguageActivity reference and a helper that
 * LazyFactory builds on first access.
 */
package ads.splash

import app.address.LazyFactory
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity

/**
 * 持有 SelectLanguageActivity 的静态引用
 */
interface LanguageActivityRef {

    companion object LanguageActivityHolder {
        var activity: SelectLanguageActivity? = null
        val helperLazy = lazy(LazyFactory(6))
    }
}
