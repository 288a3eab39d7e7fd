package sdk

import android.content.Context

/**
 * Start-up of the app's event SDK: it keeps the application context for later event writes.
 */
object SdkInitializer {
    var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}
