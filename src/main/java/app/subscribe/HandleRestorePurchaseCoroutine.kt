/*
 * Handles a purchase query result for the subscribe page. It logs each purchase, compares the
 * product ids with the stored purchase list, and saves the new list when they differ. It then
 * switches to the main thread for the pay-success check. Each logging call and the
 * load-compare-save block has its own try, so a failed log does not stop the save, and a caught
 * failure still reaches the final check. HandleRestorePurchaseCoroutine wraps the same step as an
 * object.
 */
package app.subscribe

import app.billing.BillingManager
import app.logger.LogWriter
import app.strings.Strings
import com.android.billing.data.PurchaseData
import com.android.billingclient.api.Purchase
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity

internal suspend fun SubscribeActivity.handleRestorePurchaseResult(list: ArrayList<Purchase>) {
        try {
            // An orderId that is missing or empty is logged as null, not as an empty field.
            list.forEach { p ->
                val content = "restorePurchase onQueryResult:" + p.products + "," + p.purchaseToken + "," + JSONObject(p.originalJson).optString(
                    "orderId"
                ).run { ifEmpty { null } } + "," + p.purchaseTime + "," + p.purchaseState
                try {
                    LogWriter.enqueueIap(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // If this cast or the load throws, the catch below skips both the compare and the
            // save.
            val curPurchaseDataList = BillingManager.loadPurchaseData().purchaseList as ArrayList<String>
            try {
                LogWriter.enqueueIap("restorePurchase onQueryResult curPurchaseDataList：$curPurchaseDataList")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val newPurchaseDataList = ArrayList<String>()
            // Products of all purchases are flattened in query order, so a purchase with two
            // products adds both ids.
            list.forEach { p ->
                p.products.toCollection(newPurchaseDataList)
            }
            try {
                LogWriter.enqueueIap("restorePurchase onQueryResult newPurchaseDataList：$newPurchaseDataList")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The lists are compared by their string forms, so the same ids in a different order
            // count as a change and are saved again.
            if (curPurchaseDataList.toString() != newPurchaseDataList.toString()) {
                try {
                    LogWriter.enqueueIap(Strings.decode("", ""))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                BillingManager.savePurchaseData(
                    BillingManager.instance,
                    PurchaseData(newPurchaseDataList)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The result check works on dialogs and views, so it runs on the main dispatcher even when
        // this is called from Dispatchers.Default.
        withContext(Dispatchers.Main) {
            maybePaySuccessOrShowNoPurchase()
        }
    }

/** The restore result step as a job: hands the store's purchases to the subscribe page. */
class HandleRestorePurchaseCoroutine(val activity: SubscribeActivity, val list: ArrayList<Purchase>) {
    /**
     * Runs the restore step in the caller's coroutine and returns only after the main-thread check
     * has finished.
     */
    suspend fun invoke(scope: CoroutineScope) {
        activity.handleRestorePurchaseResult(list)
    }
}
