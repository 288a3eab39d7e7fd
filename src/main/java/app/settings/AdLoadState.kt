package app.settings

import android.content.Context
import ads.state.AdStateCallback

/**
 * State of the splash ad load, one per process: what is loading or loaded, when, whether it was
 * shown or clicked, and the last error.
 */
class AdLoadState private constructor() {
    var isLoading = false
    var ad: Any? = null
    var loadTime = 0L
    var isShown = false
    var isShowing = false
    var message = ""
    var errorCode = -1
    var listener: AdStateCallback? = null
    var adUnitId = ""
    var isClicked = false

    companion object {
        private val instance = AdLoadState()

        fun get(context: Context): AdLoadState = instance
    }
}
