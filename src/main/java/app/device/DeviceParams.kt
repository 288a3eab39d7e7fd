package app.device

import android.content.Context

/** Device and advertising info collected once per start (DeviceInfoCollector mode 1). */
object DeviceParams {
    val params = HashMap<String, String>()

    /** Whether onUpdated is called when the advertising info arrives. */
    var notifyEnabled = false
    var onUpdated: (() -> Unit)? = null

    fun getResolution(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}*${metrics.heightPixels}"
    }
}
