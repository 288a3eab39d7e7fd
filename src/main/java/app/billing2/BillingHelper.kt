/*
 * Wraps a single Play Billing client connection used for purchase queries, product-detail queries,
 * acknowledgement and purchase-result handling. Each public operation passes a BillingCallback to
 * runWithBillingClient, which runs it at once when a connected client exists, queues it while a
 * connection is in progress, or starts a connection and queues it. When setup finishes, the queue
 * is drained with either the new client or an error message. Purchase results arrive in one
 * PurchasesUpdatedListener, which acknowledges purchases, checks them against the request stored
 * in purchaseRequest, logs analytics and reports purchase tokens. Billing steps are logged to
 * Crashlytics, and to analytics when a remote switch allows it.
 */
package app.billing2

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import ads.splash.FlutterBridge
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.address.launchOnIO
import app.billing3.IapManager
import app.core2.AppContextHolder
import app.billing4.SendIapValueEventContinuation
import app.billing.SkuQueryCallback
import remoteconfig.RemoteConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core.PendingSkuQueues
import app.core.PurchaseCallbackHandler
import app.core2.EventValidator
import app.billing.BillingManager
import app.strings.Strings
import callbacks.CallbackDispatcher
import com.android.billing.data.SkuDetail
import analytics.Analytics
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.json.JSONObject

class BillingHelper {

    /**
     * Connected client, set only after a successful setup and cleared on disconnect or failed
     * setup so the next call reconnects.
     */
    var billingClient: BillingClient? = null
    /**
     * True from the start of startConnection until setup finishes or the service disconnects;
     * while true, new callbacks are queued instead of opening a second connection.
     */
    var connecting = false
    /**
     * Callbacks waiting for setup; only getInstance creates this list, so a BillingHelper built
     * directly would fail the non-null assertions in runWithBillingClient.
     */
    var pendingCallbacks: ArrayList<BillingCallback>? = null
    /**
     * Details of the purchase in progress; its helper must be a SkuDetail and its payload an
     * IapManager.PurchaseContext, or the casts in the purchase listener throw.
     */
    var purchaseRequest: PurchaseCallbackHandler? = null

    companion object {
        @JvmField
        var instance: BillingHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): BillingHelper {
            if (instance == null) {
                val helper = BillingHelper()
                helper.pendingCallbacks = ArrayList()
                helper.connecting = false
                instance = helper
            }
            return instance!!
        }

        @JvmStatic
        fun reportPurchase(context: Context, purchase: Purchase) {
            try {
                val token = purchase.purchaseToken
                if (token.isNotEmpty()) {
                    val params = Bundle()
                    params.putString("token", token)
                    val skus = purchase.products
                    if (skus.size > 0) {
                        for (index in skus.indices) {
                            if (index == 0) {
                                params.putString("product_id", skus[index])
                            } else {
                                params.putString("product_id_$index", skus[index])
                            }
                        }
                    }
                    Analytics.logEvent(context, "iap_mapping", params, true)
                }
            } catch (ignored: Throwable) {
                FirebaseCrashlytics.getInstance()
                FirebaseCrashlytics.getInstance().recordException(ignored)
            }
        }

        @JvmStatic
        fun logBillingEvent(context: Context, message: String?) {
            if (!TextUtils.isEmpty(message)) {
                FirebaseCrashlytics.getInstance()
                FirebaseCrashlytics.getInstance().log(message!!)
                // Shared config; mode -1 means the remote switch has not been read yet
                val config = synchronized(AnalyticsConfig::class.java) {
                    if (AnalyticsConfig.instance == null) {
                        val created = AnalyticsConfig()
                        created.mode = -1
                        AnalyticsConfig.instance = created
                    }
                    AnalyticsConfig.instance!!
                }
                val eventName = "Billing"
                if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(message)) {
                    return
                }
                // The remote value is read only on the first call; mode then stays 0 or 1 for the
                // life of the shared config, so later remote changes are not seen.
                val mode = config.mode
                if (mode == -1) {
                    config.mode = 0
                    val value = RemoteConfig.getString("billing_analytics", "false")
                    // Only the exact string "true" turns the events on; a missing value falls back
                    // to "false" and leaves mode at 0.
                    if (!TextUtils.isEmpty(value) && "true" == value) {
                        config.mode = 1
                    }
                }
                if (config.mode == 1) {
                    if (TextUtils.isEmpty("billing_flow")) {
                        Analytics.logEvent(context, eventName, null as Bundle?, true)
                    } else {
                        val params = Bundle()
                        params.putString("billing_flow", message)
                        Analytics.logEvent(context, eventName, params, true)
                    }
                }
            }
        }

        @JvmStatic
        fun describeResponseCode(code: Int): String {
            return when (code) {
                -3 -> "Service timeout"
                -2 -> "Feature not supported"
                -1 -> "Service disconnected"
                0 -> "OK"
                1 -> "User canceled"
                2 -> "Service unavailable"
                3 -> "Billing unavailable"
                4 -> "Item unavailable"
                5 -> "Developer error"
                6 -> "Error"
                7 -> "Item already owned"
                8 -> "Item not owned"
                12 -> "NETWORK ERROR"
                else -> ""
            }
        }
    }

    /**
     * Queries one-time ("inapp") purchases only; subscription purchases are not requested here.
     * Setup errors and a null client both reach callback.onInitFailed.
     */
    @Synchronized
    fun queryPurchases(context: Context, callback: PurchaseQueryResultCallback) {
        val appContext = context.applicationContext
        logBillingEvent(appContext, "queryPurchase")
        runWithBillingClient(appContext, object : BillingCallback {
            override fun onBillingClientReady(client: BillingClient?) {
                if (client != null) {
                    val purchases = ArrayList<Purchase>()
                    val params = QueryPurchasesParams.newBuilder()
                    params.setProductType("inapp")
                    client.queryPurchasesAsync(params.build(), QueryPurchasesListener(callback, purchases, client))
                } else {
                    callback.onInitFailed("init billing client return null")
                    BillingHelper.logBillingEvent(appContext, "init billing client return null")
                }
            }

            override fun onBillingError(error: String) {
                callback.onInitFailed(error)
            }
        })
    }

    /**
     * Delegates the whole query to QuerySkuDetailsListener, which receives the client once the
     * connection is ready.
     */
    @Synchronized
    fun querySkuDetails(context: Context, skuList: ArrayList<String>, skuType: String, callback: SkuQueryCallback) {
        val appContext = context.applicationContext
        logBillingEvent(appContext, "querySkuDetails")
        runWithBillingClient(appContext, QuerySkuDetailsListener(this, skuList, skuType, appContext, callback))
    }

    /**
     * Acknowledges a purchase once a client is available. Nothing happens for a null purchase or a
     * null client, for a purchase whose state is not 1 (purchased), or for one that is already
     * acknowledged. Setup errors are only logged.
     */
    @Synchronized
    fun acknowledgePurchase(context: Context, purchase: Purchase?) {
        val appContext = context.applicationContext
        logBillingEvent(appContext, "acknowledgePurchase")
        runWithBillingClient(appContext, object : BillingCallback {
            override fun onBillingClientReady(client: BillingClient?) {
                if (client != null && purchase != null && purchase.purchaseState == 1) {
                    if (!purchase.isAcknowledged) {
                        val token = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
                        val params = AcknowledgePurchaseParams.newBuilder()
                        params.setPurchaseToken(token)
                        // The listener receives the anonymous BillingCallback object itself, not
                        // the helper.
                        client.acknowledgePurchase(params.build(), AcknowledgeListener(this))
                    }
                }
            }

            override fun onBillingError(error: String) {
                val message = CallbackDispatcher.concat("acknowledgePurchase error:", error)
                logBillingEvent(appContext, message)
            }
        })
    }

    @Synchronized
    fun runWithBillingClient(context: Context, listener: BillingCallback) {
        val appContext = context.applicationContext
        FirebaseCrashlytics.getInstance()
        FirebaseCrashlytics.getInstance().log("getBillingClient")
        val client = billingClient
        if (client != null) {
            FirebaseCrashlytics.getInstance()
            FirebaseCrashlytics.getInstance().log("getBillingClient != null return")
            listener.onBillingClientReady(client)
        } else if (connecting) {
            // A connection is already in progress; the callback runs once setup finishes
            pendingCallbacks!!.add(listener)
        } else {
            // Marked before startConnection so a call arriving during setup takes the queueing
            // branch above.
            connecting = true
            pendingCallbacks!!.add(listener)
            FirebaseCrashlytics.getInstance()
            FirebaseCrashlytics.getInstance().log("getBillingClient == null init")
            val purchasesUpdatedListener = object : PurchasesUpdatedListener {
                override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
                    // Response code 0 is OK. Every purchase in the update is acknowledged before
                    // the request-specific handling below.
                    if (billingResult != null && billingResult.responseCode == 0) {
                        logBillingEvent(appContext, "onPurchasesUpdated OK")
                        if (purchases != null) {
                            for (purchase in purchases) {
                                this@BillingHelper.acknowledgePurchase(appContext, purchase)
                            }
                        }
                        val handler = this@BillingHelper.purchaseRequest
                        if (handler != null) {
                            val skuDetail = handler.helper as SkuDetail
                            // The sku must be non-empty and appear in either the subscription or
                            // the in-app sku list; otherwise only a debug line is written and no
                            // success events fire.
                            if (skuDetail.sku.isEmpty()) {
                                DebugLog.log("make purchase success but sku is empty")
                            } else if (!PendingSkuQueues.subscriptionSkus.contains(skuDetail.sku) && !PendingSkuQueues.inAppSkus.contains(skuDetail.sku)) {
                                DebugLog.log("make purchase success but sku is not correct")
                            } else {
                                DebugLog.log("make purchase success ${skuDetail.sku}")
                                BillingManager.instance.markPurchased(skuDetail.sku)
                                val context = handler.payload as IapManager.PurchaseContext
                                val migrationState = IapManager.migrationStatus
                                val sku = context.sku
                                val skuType = context.type
                                val act = context.activity
                                // remove.ads and premium.yearly1 each log one special event; other
                                // skus log a generic iap event and, for the newuser type, an extra
                                // newuser event. All three paths then log the typed success event
                                // below.
                                if ("remove.ads".equals(sku)) {
                                    EventValidator.logEvent(act, "setting_page", IapManager.getBuySuccessEvent(sku, skuType))
                                } else if ("premium.yearly1".equals(sku)) {
                                    EventValidator.logEvent(act, "iap_purchase", "discount success_show")
                                } else {
                                    EventValidator.logEvent(act, "iap_purchase", IapManager.getBuySuccessEvent(sku, "iap"))
                                    if ("newuser" == skuType) {
                                        EventValidator.logEvent(act, "newuser", IapManager.getBuySuccessEvent(sku, "newiap"))
                                    }
                                }
                                EventValidator.logEvent(act, "iap_purchase", IapManager.getBuySuccessEvent(sku, skuType))
                                IapManager.logIapEvent("iap_success", IapManager.getSkuAnalyticsName(sku, skuType), "subscribe " + IapManager.getSkuAnalyticsName(sku, skuType) + " pay onSuccess ")
                                IapManager.onPaySuccess(act, "onSuccess")
                                // Most recent purchase that contains the bought sku
                                var activePurchase: Purchase? = null
                                if (purchases != null) {
                                    val matchingPurchases = ArrayList<Purchase>().apply {
                                        purchases.forEach { purchase ->
                                            if (purchase.products.contains(sku)) {
                                                add(purchase)
                                            }
                                        }
                                    }
                                    // Keeps the purchase with the largest purchaseTime among those
                                    // containing the sku; with times 1000 and 2000 the second is
                                    // chosen. A null or non-matching list leaves activePurchase
                                    // null and skips the bridge event.
                                    for (purchase in matchingPurchases) {
                                        if (activePurchase == null || purchase.purchaseTime > activePurchase.purchaseTime) {
                                            activePurchase = purchase
                                        }
                                    }
                                }
                                if (activePurchase != null) {
                                    // JSONObject throws on malformed originalJson and nothing here
                                    // catches it. optString gives an empty string and optLong
                                    // gives 0 when a field is missing.
                                    val json = JSONObject(activePurchase.originalJson)
                                    val orderId = json.optString("orderId")
                                    val orderNumber = if (!TextUtils.isEmpty(orderId)) orderId else ""
                                    val token = activePurchase.purchaseToken
                                    val purchaseTime = json.optLong("purchaseTime")
                                    // Payload combines the order number, purchase token, original
                                    // purchase time and the current time, and is sent as a JSON
                                    // string through FlutterBridge.
                                    val event = JSONObject().apply {
                                        put(Strings.decode("", ""), Strings.decode("", ""))
                                        put(Strings.decode("", ""), Strings.decode("", ""))
                                        put(Strings.decode("", ""), orderNumber)
                                        put(Strings.decode("", ""), token)
                                        put(Strings.decode("", ""), purchaseTime)
                                        put(Strings.decode("", ""), System.currentTimeMillis())
                                    }
                                    val eventKey = Strings.decode("", "")
                                    FlutterBridge.sendEvent(eventKey, event.toString())
                                }
                                val migrationInfo = IapManager.migrationStatus
                                // Plan label for the value event; skus not listed give an empty
                                // label.
                                val planType = when (sku) {
                                    "premium.weekly" -> "week"
                                    "premium.monthly" -> "month"
                                    "premium.yearly" -> "year"
                                    "premium.yearly1" -> "year_discount"
                                    "remove.ads" -> "lifetime"
                                    else -> ""
                                }
                                // The value event runs in AppContextHolder.scope through
                                // launchOnIO with the sku, the full purchase list, the plan label
                                // and the activity.
                                AppContextHolder.scope.launchOnIO { SendIapValueEventContinuation(sku, purchases, planType, act).run() }
                            }
                        }
                        // Every purchase in a successful update is reported, including any that
                        // did not match the pending request.
                        if (purchases != null && purchases.size > 0) {
                            for (purchase in purchases) {
                                reportPurchase(appContext, purchase)
                            }
                        }
                    } else {
                        // Failed updates, user cancellation included, are logged with their code
                        // and text and forwarded to the pending request's onPurchaseFailed if one
                        // is set.
                        val errorMessage = if (billingResult == null) {
                            "onPurchasesUpdated error:billingResult == null"
                        } else {
                            "onPurchasesUpdated error:${billingResult.responseCode} # ${describeResponseCode(billingResult.responseCode)}"
                        }
                        logBillingEvent(appContext, errorMessage)
                        val handler = this@BillingHelper.purchaseRequest
                        handler?.onPurchaseFailed(errorMessage)
                    }
                }
            }

            val builder = BillingClient.newBuilder(appContext)
            builder.setListener(purchasesUpdatedListener)
            // Pending purchases are enabled for one-time products only.
            builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            val newClient = builder.build()
            newClient.startConnection(object : BillingClientStateListener {
                // Clears state so the next runWithBillingClient call builds a new client;
                // callbacks still queued are not notified here.
                override fun onBillingServiceDisconnected() {
                    this@BillingHelper.billingClient = null
                    this@BillingHelper.connecting = false
                    FirebaseCrashlytics.getInstance()
                    FirebaseCrashlytics.getInstance().log("onBillingServiceDisconnected")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Cleared before either branch, so a call made while callbacks run does not
                    // queue behind a finished setup.
                    this@BillingHelper.connecting = false
                    if (billingResult != null && billingResult.responseCode == 0) {
                        logBillingEvent(appContext, "onBillingSetupFinished OK")
                        // Stored before the queue is drained, so a callback that calls
                        // runWithBillingClient again gets this client at once.
                        this@BillingHelper.billingClient = newClient
                        synchronized(this@BillingHelper) {
                            val callbacks = this@BillingHelper.pendingCallbacks
                            if (callbacks != null) {
                                // The queue is copied and cleared before the callbacks run, so
                                // callbacks that add to it do not change the list being iterated.
                                // They run while holding the helper's lock.
                                val pending = ArrayList(callbacks)
                                callbacks.clear()
                                pending.forEach { callback ->
                                    callback.onBillingClientReady(newClient)
                                }
                            }
                        }
                    } else {
                        val errorMessage = if (billingResult == null) {
                            "onBillingSetupFinished error:billingResult == null"
                        } else {
                            "onBillingSetupFinished error:${billingResult.responseCode} # ${describeResponseCode(billingResult.responseCode)}"
                        }
                        logBillingEvent(appContext, errorMessage)
                        // On failure, every queued callback gets the same error message and the
                        // next call starts a fresh connection.
                        this@BillingHelper.billingClient = null
                        synchronized(this@BillingHelper) {
                            val callbacks = this@BillingHelper.pendingCallbacks
                            if (callbacks != null) {
                                val pending = ArrayList(callbacks)
                                callbacks.clear()
                                for (callback in pending) {
                                    callback.onBillingError(errorMessage)
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
