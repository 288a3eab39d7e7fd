package app.discount

import androidx.fragment.app.FragmentActivity
import app.billing.AdsHelper

/** Starts the one-off remove-ads purchase from the settings tab. */
class PurchaseRemoveAdCoroutine(private val activity: FragmentActivity) {
    suspend fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        AdsHelper(activity).iapKey(activity)
    }
}
