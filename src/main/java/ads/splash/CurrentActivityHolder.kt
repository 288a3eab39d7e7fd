package ads.splash

import android.annotation.SuppressLint
import android.app.Activity

/**
 * Holder for the current activity across the application
 */
@SuppressLint("StaticFieldLeak")
object CurrentActivityHolder {
    var currentActivity: Activity? = null
}
