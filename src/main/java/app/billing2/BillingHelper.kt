package app.billing2

import J5.e2_2
import J5.r_2
import K2.a_2
import K2.b_2
import K2.c_2
import K2.h
import K2.j_2
import ads.splash.FlutterBridge
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.address.launchOnIO
import app.analytics.AnalyticsConfig
import app.billing3.IapManager
import app.billing4.IapReporter
import app.billing4.SendIapValueEventContinuation
import app.callback.BillingCallback
import app.callback.PurchaseQueryResultCallback
import app.callback.SkuDetailsCallback
import app.config.RemoteConfig
import app.core.AnalyticsCallbackHandler
import app.core.PendingSkuQueues
import app.core.PurchaseCallbackHandler
import app.core2.EventValidator
import app.debug.DebugLog
import app.premium.BillingManager
import app.text.Strings
import app.tracking.EventTracker
import callbacks.CallbackDispatcher
import com.android.billing.data.SkuDetail
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import coroutines.encodeToken
import org.json.JSONObject

class BillingHelper {

    var billingClient: b_2? = null
    var connecting = false
    var pendingCallbacks: ArrayList<BillingCallback>? = null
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
                    params.putString("token", encodeToken(token))
                    val skus = purchase.c()
                    if (skus.size > 0) {
                        for (index in skus.indices) {
                            if (index == 0) {
                                params.putString("product_id", skus[index])
                            } else {
                                params.putString("product_id_$index", skus[index])
                            }
                        }
                    }
                    EventValidator.logEvent(context, "iap_mapping", params, true)
                }
            } catch (ignored: Throwable) {
                r_2.f()
                r_2.m(ignored)
            }
        }

        @JvmStatic
        fun logBillingEvent(context: Context, message: String?) {
            if (!TextUtils.isEmpty(message)) {
                r_2.f()
                r_2.k(message)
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
                val mode = config.mode
                if (mode == -1) {
                    config.mode = 0
                    val value = RemoteConfig.getString("billing_analytics", "false")
                    if (!TextUtils.isEmpty(value) && "true" == value) {
                        config.mode = 1
                    }
                }
                if (config.mode == 1) {
                    if (TextUtils.isEmpty("billing_flow")) {
                        EventValidator.logEvent(context, eventName, null as Bundle?, true)
                    } else {
                        val params = Bundle()
                        params.putString("billing_flow", message)
                        EventValidator.logEvent(context, eventName, params, true)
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

    @Synchronized
    fun queryPurchases(context: Context, callback: PurchaseQueryResultCallback) {
        val appContext = context.applicationContext
        logBillingEvent(appContext, "queryPurchase")
        runWithBillingClient(appContext, object : BillingCallback {
            override fun onBillingClientReady(client: b_2?) {
                if (client != null) {
                    val purchases = ArrayList<Purchase>()
                    val params = j_2.a_2()
                    params.a = "inapp"
                    client.b(params.a(), QueryPurchasesListener(this, purchases, client))
                } else {
                    callback.onError("init billing client return null")
                    BillingHelper.logBillingEvent(appContext, "init billing client return null")
                }
            }

            override fun onBillingError(error: String) {
                callback.onError(error)
            }
        })
    }

    @Synchronized
    fun querySkuDetails(context: Context, skuList: ArrayList<String>, skuType: String, callback: SkuDetailsCallback) {
        val appContext = context.applicationContext
        logBillingEvent(appContext, "querySkuDetails")
        runWithBillingClient(appContext, QuerySkuDetailsListener(this, skuList, skuType, appContext, callback))
    }

    @Synchronized
    fun acknowledgePurchase(context: Context, purchase: Purchase?) {
        val appContext = context.applicationContext
        logBillingEvent(appContext, "acknowledgePurchase")
        runWithBillingClient(appContext, object : BillingCallback {
            override fun onBillingClientReady(client: b_2?) {
                if (client != null && purchase != null && purchase.purchaseState == 1) {
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        val token = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
                        val params = e2_2()
                        params.a = token
                        client.d(params, AcknowledgeListener(this))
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
        r_2.f()
        r_2.k("getBillingClient")
        val client = billingClient
        if (client != null) {
            r_2.f()
            r_2.k("getBillingClient != null return")
            listener.onBillingClientReady(client)
        } else if (connecting) {
            // A connection is already in progress; the callback runs once setup finishes
            pendingCallbacks!!.add(listener)
        } else {
            connecting = true
            pendingCallbacks!!.add(listener)
            r_2.f()
            r_2.k("getBillingClient == null init")
            val purchasesUpdatedListener = object : h {
                override fun c(billingResult: BillingResult?, purchases: List<Purchase>?) {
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
                            if (skuDetail.sku.isEmpty()) {
                                DebugLog.log("make purchase success but sku is empty")
                            } else if (!PendingSkuQueues.cachedPurchaseList.contains(skuDetail.sku) && !PendingSkuQueues.cachedSkuList.contains(skuDetail.sku)) {
                                DebugLog.log("make purchase success but sku is not correct")
                            } else {
                                DebugLog.log("make purchase success ${skuDetail.sku}")
                                BillingManager.instance.markPurchased(skuDetail.sku)
                                val context = handler.payload as IapManager.PurchaseContext
                                val migrationState = IapManager.migrationStatus
                                val sku = context.sku
                                val skuType = context.type
                                val act = context.activity
                                if ("remove.ads".equals(sku)) {
                                    EventTracker.track(act, "setting_page", IapManager.getBuySuccessEvent(sku, skuType))
                                } else if ("premium.yearly1".equals(sku)) {
                                    EventTracker.track(act, "iap_purchase", "discount success_show")
                                } else {
                                    EventTracker.track(act, "iap_purchase", IapManager.getBuySuccessEvent(sku, "iap"))
                                    if ("newuser" == skuType) {
                                        EventTracker.track(act, "newuser", IapManager.getBuySuccessEvent(sku, "newiap"))
                                    }
                                }
                                EventTracker.track(act, "iap_purchase", IapManager.getBuySuccessEvent(sku, skuType))
                                IapManager.logIapEvent("iap_success", IapManager.getSkuAnalyticsName(sku, skuType), "subscribe " + IapManager.getSkuAnalyticsName(sku, skuType) + " pay onSuccess ")
                                IapManager.onPaySuccess(act, "onSuccess")
                                // Most recent purchase that contains the bought sku
                                var activePurchase: Purchase? = null
                                if (purchases != null) {
                                    val matchingPurchases = ArrayList<Purchase>().apply {
                                        purchases.forEach { purchase ->
                                            if (purchase.c().contains(sku)) {
                                                add(purchase)
                                            }
                                        }
                                    }
                                    for (purchase in matchingPurchases) {
                                        if (activePurchase == null || purchase.c.optLong("purchaseTime") > activePurchase.c.optLong("purchaseTime")) {
                                            activePurchase = purchase
                                        }
                                    }
                                }
                                if (activePurchase != null) {
                                    val json = activePurchase.c
                                    val orderId = json.optString("orderId")
                                    val orderNumber = if (!TextUtils.isEmpty(orderId)) orderId else ""
                                    val token = activePurchase.purchaseToken
                                    val purchaseTime = json.optLong("purchaseTime")
                                    val event = JSONObject().apply {
                                        put(Strings.resolve("", ""), Strings.resolve("", ""))
                                        put(Strings.resolve("", ""), Strings.resolve("", ""))
                                        put(Strings.resolve("", ""), orderNumber)
                                        put(Strings.resolve("", ""), token)
                                        put(Strings.resolve("", ""), purchaseTime)
                                        put(Strings.resolve("", ""), System.currentTimeMillis())
                                    }
                                    val eventKey = Strings.resolve("", "")
                                    FlutterBridge.sendEvent(eventKey, event.toString())
                                }
                                val migrationInfo = IapManager.migrationStatus
                                val planType = when (sku) {
                                    "premium.weekly" -> "week"
                                    "premium.monthly" -> "month"
                                    "premium.yearly" -> "year"
                                    "premium.yearly1" -> "year_discount"
                                    "remove.ads" -> "lifetime"
                                    else -> ""
                                }
                                launchOnIO(IapReporter.scope, SendIapValueEventContinuation(sku, purchases, planType, act, null))
                            }
                        }
                        if (purchases != null && purchases.size > 0) {
                            for (purchase in purchases) {
                                reportPurchase(appContext, purchase)
                            }
                        }
                    } else {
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

            val builder = a_2.a_3(appContext)
            builder.c = purchasesUpdatedListener
            builder.a = AnalyticsCallbackHandler(9)
            builder.d = true
            val newClient = builder.a()
            newClient.c(object : c_2 {
                override fun onBillingServiceDisconnected() {
                    this@BillingHelper.billingClient = null
                    this@BillingHelper.connecting = false
                    r_2.f()
                    r_2.k("onBillingServiceDisconnected")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult?) {
                    this@BillingHelper.connecting = false
                    if (billingResult != null && billingResult.responseCode == 0) {
                        logBillingEvent(appContext, "onBillingSetupFinished OK")
                        this@BillingHelper.billingClient = newClient
                        synchronized(this@BillingHelper) {
                            val callbacks = this@BillingHelper.pendingCallbacks
                            if (callbacks != null) {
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
