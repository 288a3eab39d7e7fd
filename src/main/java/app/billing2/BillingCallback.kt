package app.billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

/** Runs once BillingHelper has a connected client, or hears why it has none. */
interface BillingCallback {
    fun onBillingClientReady(client: BillingClient?)

    fun onBillingError(error: String)
}

interface InitCallback {
    fun onInitFailed(msg: String?)
}

/** Result of BillingHelper.queryPurchases. */
interface PurchaseQueryResultCallback {
    fun onQueryResult(list: ArrayList<Purchase>)

    fun onQueryFailed(str: String)

    fun onInitFailed(str: String)
}
