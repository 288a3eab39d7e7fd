package app.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Outside links of the app: store page, web pages, and the ad unit ids configured per placement. */
object AppLinks {

    /**
     * Ad unit ids (model name -> unit id) configured for [key] in remote config. Remote config is not
     * served here, so no placement has ids and the map is empty.
     */
    fun getAdUnits(context: Context, key: String): Map<String, String> = emptyMap()

    /** Opens the app's store page; [from] names the button that asked. */
    fun openLink(activity: Activity, from: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: Exception) {
            openPage(activity, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        }
    }

    fun openPage(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
