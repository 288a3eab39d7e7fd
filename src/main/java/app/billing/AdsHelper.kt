package app.billing

import android.app.Activity
import app.billing3.IapManager
import app.strings.Strings

/** Starts the lifetime remove.ads purchase from the remove-ads sale pages. */
class AdsHelper(val activity: Activity) {
    fun iapKey(activity: Activity) {
        IapManager.startPurchase({}, activity, "remove.ads", Strings.decode("", ""))
    }
}
