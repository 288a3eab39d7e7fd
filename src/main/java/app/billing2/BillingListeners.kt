/*
 * Connects BillingHelper's connection callbacks to the store's response listeners. Each
 * BillingCallback here waits for a connected client and then asks for product details, opens the
 * purchase sheet, or records that billing is ready. A null client or a connection error reaches
 * the caller as an init failure. Response code 0 counts as success everywhere, and failures are
 * passed on as "code # description" strings. QueryPurchasesListener adds the store's results to a
 * list the caller supplies.
 */
package app.billing2

import android.app.Activity
import android.content.Context
import app.billing.SkuQueryCallback
import app.billing3.IapManager
import app.core.PurchaseCallbackHandler
import com.android.billing.data.SkuDetail
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams

/** Restore: the store's purchases of one product type go to the callback. */
class QueryPurchasesListener(
    private val callback: PurchaseQueryResultCallback,
    private val purchases: ArrayList<Purchase>,
    private val client: BillingClient
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(result: BillingResult, list: List<Purchase>) {
        if (result.responseCode == 0) {
            // Results are added to the list passed in, so the callback gets that list with
            // everything it already held plus this response.
            purchases.addAll(list)
            callback.onQueryResult(purchases)
        } else {
            // The text is the numeric code, " # ", and BillingHelper's description of that code.
            callback.onQueryFailed("${result.responseCode} # ${BillingHelper.describeResponseCode(result.responseCode)}")
        }
    }
}

/** Asks the store for the details of the given products; the callback gets SkuDetail items. */
class QuerySkuDetailsListener(
    private val helper: BillingHelper,
    private val skuList: ArrayList<String>,
    private val skuType: String,
    private val context: Context,
    private val callback: SkuQueryCallback
) : BillingCallback {
    override fun onBillingClientReady(client: BillingClient?) {
        // A missing client is reported as an init failure, not a query failure.
        if (client == null) {
            callback.onInitFailed("init billing client return null")
            return
        }
        // One request covers every id, and all of them share the same skuType.
        val products = skuList.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(skuType).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params, ProductDetailsResponseListener { result, list ->
            if (result.responseCode == 0) {
                // Each ProductDetails becomes a SkuDetail holding its id, the price from
                // IapManager.getProductPrice and the original details, in the order the store
                // returned them.
                callback.onSkuListLoaded(list.map { SkuDetail(it.productId, IapManager.getProductPrice(it), it) })
            } else {
                val error = "${result.responseCode} # ${BillingHelper.describeResponseCode(result.responseCode)}"
                // The failure is logged through BillingHelper before the caller hears of it.
                BillingHelper.logBillingEvent(context, "querySkuDetails error:$error")
                callback.onQueryFailed(error)
            }
        })
    }

    override fun onBillingError(error: String) {
        callback.onInitFailed(error)
    }
}

/**
 * Success produces no call. Only a non-zero code reaches onBillingError, and it carries the bare
 * code with no description.
 */
class AcknowledgeListener(private val callback: BillingCallback) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        if (result.responseCode != 0) {
            callback.onBillingError("acknowledgePurchase error:${result.responseCode}")
        }
    }
}

/** Connection check done by IapManager.initIAB: purchases can start only after it succeeds. */
class BillingConnectAction(
    private val helper: BillingHelper,
    private val initCallback: InitCallback,
    private val context: Context
) : BillingCallback {
    override fun onBillingClientReady(client: BillingClient?) {
        if (client == null) {
            initCallback.onInitFailed("init billing client return null")
        } else {
            // Only a connected client sets the flag, and nothing in this class sets it back to
            // false.
            IapManager.billingReady = true
        }
    }

    override fun onBillingError(error: String) {
        initCallback.onInitFailed(error)
    }
}

/** Opens the store's purchase sheet; the outcome arrives in BillingHelper's onPurchasesUpdated. */
class BillingFlowAction(
    private val helper: BillingHelper,
    private val productList: ArrayList<BillingFlowParams.ProductDetailsParams>,
    private val activity: Activity,
    private val context: Context,
    private val request: PurchaseCallbackHandler
) : BillingCallback {
    override fun onBillingClientReady(client: BillingClient?) {
        if (client == null) {
            request.onInitFailed("init billing client return null")
            return
        }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).build()
        val result = client.launchBillingFlow(activity, params)
        // Only a failure to open the sheet is reported here.
        if (result.responseCode != 0) {
            request.onPurchaseFailed("launchBillingFlow error:${result.responseCode} # ${BillingHelper.describeResponseCode(result.responseCode)}")
        }
    }

    override fun onBillingError(error: String) {
        request.onInitFailed(error)
    }
}
