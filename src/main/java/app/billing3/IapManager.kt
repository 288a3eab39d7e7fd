/*
 * Wraps Play Billing for a fixed set of SKUs. initIAB connects the shared BillingHelper and issues
 * product-detail queries. startPurchase runs network and Play Store checks before it launches a
 * purchase flow. The remaining helpers turn BillingManager's cached SkuDetail entries into display
 * prices, analytics labels and entitlement flags, and every entitlement check goes through
 * BillingManager.canPurchase. Besides removeAdsState, which onPaySuccess publishes, the object
 * keeps migrationStatus, which initIAB fills lazily, and billingReady; startPurchase refuses to
 * buy while billingReady is false, which is its initial value.
 */
package app.billing3

import app.billing.BillingManager
import kotlin.Pair as Pair2
import app.billing2.DebugLog
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import app.integrity.SignatureVerifier
import prefs.PrefsHolder as PreferenceHelper
import app.billing2.InitCallback
import androidx.lifecycle.MutableLiveData
import ads.manager.AdManager
import app.billing2.BillingConnectAction
import app.billing2.BillingFlowAction
import app.billing2.BillingHelper
import app.core.AnalyticsCallbackHandler
import app.core.DeviceInfoCollector
import app.core.PendingSkuQueues
import app.core.PurchaseCallbackHandler
import app.core.SubscriptionOfferSelector
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.integrity2.IntegrityChecker
import app.logger.LogWriter
import app.settings.UserPrefs
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import auth.util.AuthHelper
import com.android.billing.data.SkuDetail
import kotlin.concurrent.thread
import timestamp.geotag.camera.gpsmapcamera.R

object IapManager {

    /**
     * Observers see true after onPaySuccess finds a recorded purchase. postValue lets this be set
     * from a billing callback thread, with delivery on the main thread. Nothing in this object
     * ever posts false.
     */
    val removeAdsState = MutableLiveData<Boolean>()
    /**
     * Errors from logging and from the entitlement check are caught and printed, so no exception
     * reaches the caller.
     */
    fun onPaySuccess(context: Activity, source: String) {
        try {
            try {
                LogWriter.enqueueIap("subscribe onPaySuccess, $source")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs only when at least one of the four SKUs is recorded as purchased.
            if (isAnySkuMissing()) {
                AdManager.showAds(context)
                try {
                    LogWriter.enqueueIap("subscribe onPaySuccess removeAds, $source")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                removeAdsState.postValue(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                LogWriter.enqueueIap("subscribe onPaySuccess, $source,exception:${e.message}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * -1 means the migration flag has not been read yet. 1 means legacy data is already handled,
     * either because the flag is set or because this is the first open. 0 means the flag was read
     * as unset. initIAB reads preferences for this only while it is -1.
     */
    var migrationStatus = -1

    /**
     * Inapp products give the one-time formatted price, or an empty string. For subscriptions
     * every offer is scanned, and the first non-zero phase of each one overwrites price, so the
     * last offer with a paid phase wins. For example, offers [free 3 days, $9.99/yr] then [$4.99,
     * $9.99] give "$4.99". If no offer has a paid phase, the result is an empty string.
     */
    fun getProductPrice(it: ProductDetails): String {
        return if ("inapp" == it.productType) {
            it.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        } else {
            var price = ""
            it.subscriptionOfferDetails?.forEach { offer ->
                // first paid phase of each offer
                for (phase in offer.pricingPhases.pricingPhaseList) {
                    if (phase.priceAmountMicros != 0L) {
                        price = phase.formattedPrice
                        break
                    }
                }
            }
            price
        }
    }

    /**
     * The "$0.19" fallback is exactly what PriceUtils.formatPrice produces for 9,990,000 micros
     * with a "$" prefix. That keeps it in step with the $9.99 fallback of getDiscountYearPrice.
     */
    fun getDiscountWeekAvgYearPrice(): String {
        val skuDetail = BillingManager.getSkuDetail("premium.yearly1")
        if (skuDetail == null) {
            return "$0.19"
        }
        val productDetails = skuDetail.productDetails
        val price = getProductPrice(productDetails)
        // getPriceMicros picks the same phase as getProductPrice, so the amount and the currency
        // text come from one offer.
        val priceMicros = PriceUtils.getPriceMicros(productDetails)
        LogWriter.enqueueIap("IabEventgetDiscountWeekAvgForYearPrice $price")
        return PriceUtils.formatPrice(priceMicros, price)
    }

    fun getDiscountYearPrice(): String {
        val skuDetail = BillingManager.getSkuDetail("premium.yearly1")
        if (skuDetail == null) {
            LogWriter.enqueueIap("IabEventgetDiscountYearPrice skuDetail is null $9.99")
            return "$9.99"
        }
        val productDetails = skuDetail.productDetails
        val price = getProductPrice(productDetails)
        LogWriter.enqueueIap("IabEventgetDiscountYearPrice:$price")
        return price
    }

    /**
     * Only the first phase of the first offer is read, and that phase can be a free trial worth 0
     * micros; unlike getProductPrice, there is no search for a paid phase. Without product details
     * the price comes from the table below, in USD. For example, "premium.yearly" gives 12.99f ×
     * 1,000,000, about 12,990,000 micros, and an unknown SKU gives 0.
     */
    fun getPriceAndCurrency(subscribeType: String, skuDetail: ProductDetails?): Pair2<Long, String> {
        val pricingPhase = skuDetail?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)

        if (pricingPhase !== null) {
            val currencyCode = pricingPhase.priceCurrencyCode
            val priceMicros = pricingPhase.priceAmountMicros
            return Pair2(priceMicros, currencyCode)
        }
        val priceAmount = when (subscribeType) {
            "premium.weekly" -> 1.99f
            "premium.yearly" -> 12.99f
            "remove.ads" -> 2.99f
            "premium.yearly1" -> 9.99f
            else -> 0f
        }
        return Pair2((priceAmount * 1000000).toLong(), "USD")
    }

    /**
     * Builds the label used throughout startPurchase's logs and events. For example,
     * "premium.yearly" from page "home" gives "home_year", and an unlisted SKU returns the page
     * unchanged.
     */
    fun getSkuAnalyticsName(sku: String, fromPage: String): String {
        return when (sku) {
            "premium.weekly" -> "${fromPage}_week"
            "premium.yearly" -> "${fromPage}_year"
            "premium.monthly" -> "${fromPage}_month"
            "remove.ads" -> "${fromPage}_lifetime"
            "premium.yearly1" -> "${fromPage}_year_discount"
            else -> fromPage
        }
    }

    /**
     * Unlike getSkuAnalyticsName, two of the cases ignore fromPage, and an unknown ID produces an
     * empty event name.
     */
    fun getBuySuccessEvent(productId: String, fromPage: String): String {
        return when (productId) {
            "premium.weekly" -> "${fromPage}_weekly buy success_click"
            "premium.yearly" -> "${fromPage}_yearly buy success_click"
            "remove.ads" -> "remove ad success_show"
            "premium.yearly1" -> "iap_yearly buy success_click"
            else -> ""
        }
    }

    /**
     * Unlike the yearly getters, this returns the cached SkuDetail.price as is, rather than
     * deriving a price from ProductDetails.
     */
    fun getMonthAdPrice(): String {
        val skuDetail = BillingManager.getSkuDetail("premium.weekly")
        if (skuDetail == null) {
            LogWriter.enqueueIap("IabEventgetMonthAdPrice skuDetail is null $3.99")
            return "$1.99"
        }
        LogWriter.enqueueIap("IabEventgetMonthAdPrice: ${skuDetail.price}")
        return skuDetail.price
    }

    fun getYearAdPrice(): String {
        val skuDetail = BillingManager.getSkuDetail("premium.yearly")
        if (skuDetail == null) {
            LogWriter.enqueueIap("IabEventgetYearAdPrice skuDetail is null $12.99")
            return "$12.99"
        }
        val productDetails = skuDetail.productDetails
        val price = getProductPrice(productDetails)
        LogWriter.enqueueIap("IabEventgetYearAdPrice:$price")
        return price
    }

    /**
     * Only remove.ads is checked, so an active subscription alone leaves this false.
     */
    fun isLifetimeAdBlocked(): Boolean {
        AppContextHolder.appContext
        // true once remove.ads is recorded as purchased.
        val canNotPurchase = !BillingManager.canPurchase("remove.ads")
        LogWriter.enqueueIap("IabEvent lifetime ad can not canNotPurchase:$canNotPurchase")
        return canNotPurchase
    }

    /**
     * && stops at the first SKU that canPurchase rejects, so the remaining SKUs are not queried
     * once one is found. isAdFree delegates here.
     */
    fun isAnySkuMissing(): Boolean {
        AppContextHolder.appContext
        AppContextHolder.appContext
        // true once any of the four SKUs is recorded as purchased.
        val canNotPurchase =
            !(BillingManager.canPurchase("premium.weekly") && BillingManager.canPurchase("premium.yearly")
                    && BillingManager.canPurchase("premium.yearly1") && BillingManager.canPurchase("remove.ads"))
        LogWriter.enqueueIap("IabEvent hasRemoveAds can not canNotPurchase:$canNotPurchase")
        return canNotPurchase
    }

    fun isSubscriptionMissing(): Boolean {
        AppContextHolder.appContext
        // The same check without remove.ads: true once any subscription is recorded, so a lifetime
        // purchase alone does not change the result.
        val canNotPurchase =
            !(BillingManager.canPurchase("premium.weekly") && BillingManager.canPurchase("premium.yearly")
                    && BillingManager.canPurchase("premium.yearly1"))
        LogWriter.enqueueIap("IabEvent subscribed can not canNotPurchase:$canNotPurchase")
        return canNotPurchase
    }

    /**
     * The yearly SKU counts as having a trial when some offer's first zero-priced phase lasts P3D,
     * P7D/P1W or P2W1D. A later offer overwrites the length found by an earlier one. A free phase
     * of another length, such as P1M, leaves the length at 0, so the result is false.
     * Non-subscription products, and a missing SKU detail, also return false.
     */
    fun isYearlyFreeTrial(): Boolean {
        var hasFreeTrailPeriod = false
        AppContextHolder.appContext
        AppContextHolder.appContext

        val skuDetail = BillingManager.getSkuDetail("premium.yearly")

        if (skuDetail != null) {
            LogWriter.enqueueIap("IabEventisYearlyHasFreeTrailPeriod ${skuDetail.productDetails}")
            val productDetails = skuDetail.productDetails
            var freeTrialPeriod = 0
            val offers = productDetails.subscriptionOfferDetails
            if ("subs" == productDetails.productType && offers != null) {
                for (offer in offers) {
                    // the first free phase of each offer decides the trial length in days
                    for (phase in offer.pricingPhases.pricingPhaseList) {
                        if (phase.priceAmountMicros == 0L) {
                            val billingPeriod = phase.billingPeriod
                            if (TextUtils.equals(billingPeriod, "P3D")) {
                                freeTrialPeriod = 3
                            } else if (TextUtils.equals(billingPeriod, "P7D") || TextUtils.equals(billingPeriod, "P1W")) {
                                freeTrialPeriod = 7
                            } else if (TextUtils.equals(billingPeriod, "P2W1D")) {
                                freeTrialPeriod = 15
                            }
                            // The break stops at the first free phase even when its period is not
                            // one of the recognised ones, so later phases of that offer are never
                            // examined.
                            break
                        }
                    }
                }
            }
            LogWriter.enqueueIap("IabEvent getFreeTrailPeriod $freeTrialPeriod")
            if (freeTrialPeriod > 0) {
                hasFreeTrailPeriod = true
            }
        }
        return hasFreeTrailPeriod
    }

    /**
     * The order of steps is fixed. Signature checks and the legacy migration run before any
     * billing work. Next, product-detail queries go out for whatever SKUs PendingSkuQueues holds,
     * and device info is collected on a background thread. Last, the billing client is connected
     * under the BillingHelper lock that startPurchase also takes.
     */
    fun initIAB() {
        val tempContext = AppContextHolder.appContext
        IntegrityChecker.verifySignature(tempContext)
        SignatureVerifier.verifySignature(tempContext)
        LogWriter.enqueueIap("initIAB")
        // A first open has no legacy data to import, so the migration is marked done without
        // granting anything.
        if (UserPrefs.get(AppContextHolder.appContext).isFirstOpen) {
            this.migrationStatus = 1
            PreferenceHelper.getInstance(AppContextHolder.appContext).markFlag("has_move_old_iap_data")
        } else {
            // The preference is read once per process; later calls reuse the cached status.
            if (this.migrationStatus == -1) {
                this.migrationStatus = if (PreferenceHelper.getInstance(AppContextHolder.appContext)
                        .prefs.getBoolean("has_move_old_iap_data", false)
                ) 1 else 0
            }
            // A stored pi_st of 1 grants remove.ads once. Setting the flag and the status
            // afterwards stops the grant from repeating on later calls or launches.
            if (this.migrationStatus != 1 && PreferenceHelper.getInstance(AppContextHolder.appContext).prefs.getInt(
                    "pi_st",
                    -1
                ) == 1
            ) {
                BillingManager.markPurchased("remove.ads")
                this.migrationStatus = 1
                PreferenceHelper.getInstance(AppContextHolder.appContext).markFlag("has_move_old_iap_data")
            }
        }
        SubscriptionOfferSelector.holder.getInstance()
        val context = AppContextHolder.appContext
        val inappSkus = PendingSkuQueues.inAppSkus
        // An empty queue skips its query. Inapp and subs are queried separately, since each call
        // passes a single product type.
        if (inappSkus.isNotEmpty()) {
            inappSkus.toString()
            BillingHelper.getInstance()
                .querySkuDetails(
                    context, inappSkus, "inapp",
                    AuthHelper(1)
                )
        }
        val subsSkus = PendingSkuQueues.subscriptionSkus
        if (subsSkus.isNotEmpty()) {
            subsSkus.toString()
            BillingHelper.getInstance()
                .querySkuDetails(context, subsSkus, "subs",
                    AnalyticsCallbackHandler(
                        0
                    )
                )
        }
        // DeviceInfoCollector is passed as the thread's block, so it runs off the calling thread
        // and initIAB does not wait for it.
        thread(block = DeviceInfoCollector(context))
        val billingHelper = BillingHelper.getInstance()
        val initContext = AppContextHolder.appContext
        // Only failure is reported here. It forces billingReady to false, so startPurchase shows
        // the no-Google-Play dialog instead of launching a flow.
        val initCallback = object : InitCallback {
            override fun onInitFailed(msg: String?) {
                LogWriter.enqueueIap("IabEventinitFailed:$msg")
                billingReady = false
            }
        }
        // This is the same lock as the purchase path in startPurchase, so the two calls into
        // runWithBillingClient never overlap on this helper.
        synchronized(billingHelper) {
            val applicationContext = initContext.applicationContext
            BillingHelper.logBillingEvent(applicationContext, "checkSupportFeature:fff")
            billingHelper.runWithBillingClient(
                applicationContext,
                BillingConnectAction(billingHelper, initCallback, applicationContext)
            )
        }
    }

    /**
     * Starts false and is set back to false by an init failure. startPurchase will not start a
     * purchase unless this is true.
     */
    var billingReady = false
    /**
     * Both buttons have null listeners, so either one just closes the dialog. Any exception while
     * building or showing it is printed and dropped.
     */
    fun showNoGoogleServiceDialog(activity: Activity) {
        try {
            val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
            dialogBuilder.setMessage(R.string.no_google_play)
            dialogBuilder.setPositiveButton(R.string.sure, null)
            dialogBuilder.setNegativeButton(R.string.cancel1, null)
            dialogBuilder.create().show()
            try {
                LogWriter.enqueueIap("subscribe showNoGoogleServiceDialog")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Three gates run in order before a purchase: NetworkChecker, then Play Store availability
     * together with billingReady, then a scan of ConnectivityManager networks. The first two gates
     * fail with a dialog and never call retry. Every failure after the listener is built goes
     * through its onError, which calls retry.
     */
    fun startPurchase(
        retry: () -> Unit,
        activity: Activity,
        sku: String,
        fromPage: String
    ) {
        try {
            LogWriter.enqueueIap("subscribe ${getSkuAnalyticsName(sku, fromPage)} start")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            logIapEvent("IapEvent", "${getSkuAnalyticsName(sku, fromPage)} Network Error",
                "subscribe ${getSkuAnalyticsName(sku, fromPage)} error no net")
            try {
                val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                dialogBuilder.setMessage(R.string.network_error)
                dialogBuilder.setNegativeButton(R.string.cancel1, null)
                dialogBuilder.create().show()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            val canUse =
                CommonHelper.getInstance().isPlayStoreAvailable(activity) && billingReady
            try {
                LogWriter.enqueueIap("subscribe ${getSkuAnalyticsName(sku, fromPage)} check useable")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            if (!canUse) {
                logIapEvent("IapEvent", "${getSkuAnalyticsName(sku, fromPage)} google play no exist",
                    "subscribe ${getSkuAnalyticsName(sku, fromPage)} cannot use")
                showNoGoogleServiceDialog(activity)
            } else {
                try {
                    LogWriter.enqueueIap("subscribe ${getSkuAnalyticsName(sku, fromPage)} can use")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                SubscriptionOfferSelector.holder.getInstance()
                // Exceptions thrown by the caller's retry are printed and dropped, so a failing
                // retry cannot break out of startPurchase.
                val purchaseListener = object :
                    PurchaseContext(activity, sku, fromPage) {
                    override fun onError(error: BillingError) {
                        logIapEvent("IapEvent", "${getSkuAnalyticsName(sku, fromPage)} Pay onError $error",
                            "subscribe ${getSkuAnalyticsName(sku, fromPage)} pay onError $error")
                        try {
                            retry()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                var hasNet = false

                // A null ConnectivityManager makes !! throw; the catch swallows the exception and
                // hasNet stays false, which ends in the "iap network error" path. One connected
                // network among allNetworks is enough to continue.
                try {
                    val connectivityManager =
                        activity.getSystemService(Context.CONNECTIVITY_SERVICE)
                            as ConnectivityManager?
                    val networks = connectivityManager!!.allNetworks
                    var i = 0
                    val length = networks.size
                    while (true) {
                        if (i >= length) {
                            break
                        }
                        val networkInfo = connectivityManager!!.getNetworkInfo(networks[i])
                        if (networkInfo != null && networkInfo.isConnected) {
                            hasNet = true
                            break
                        }
                        i++
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                if (hasNet) {
                    val skuDetail = BillingManager.getSkuDetail(sku)
                    // Without cached details no flow can be built, so this case ends in onError
                    // and the caller's retry.
                    if (skuDetail == null) {
                        DebugLog.log("makePurchase stop, skuDetails is null, try again later")
                        purchaseListener.onError(
                            BillingError("makePurchase stop, skuDetails is null, try again later")
                        )
                    } else {
                        try {
                            val productList = ArrayList<BillingFlowParams.ProductDetailsParams>()
                            val productParams: BillingFlowParams.ProductDetailsParams
                            // Subscriptions need an offer token. The cheapest offer from
                            // SubscriptionOfferSelector is set after any one-time token, so it is
                            // the last token given to the builder. An empty token throws, and the
                            // catch below turns that into onError.
                            if ("subs" == skuDetail.productDetails.productType) {
                                val offerToken =
                                    SubscriptionOfferSelector.findCheapestOffer(
                                        skuDetail.productDetails
                                    )
                                val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                val productDetails = skuDetail.productDetails
                                builder.setProductDetails(productDetails)
                                if (productDetails.oneTimePurchaseOfferDetails != null) {
                                    val oneTimeOfferToken = productDetails.oneTimePurchaseOfferDetails!!.zzb()
                                    if (oneTimeOfferToken != null) {
                                        builder.setOfferToken(oneTimeOfferToken)
                                    }
                                }
                                if (TextUtils.isEmpty(offerToken)) {
                                    throw IllegalArgumentException("offerToken can not be empty")
                                }
                                builder.setOfferToken(offerToken)
                                productParams = builder.build()
                            } else {
                                val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                val productDetails = skuDetail.productDetails
                                builder.setProductDetails(productDetails)
                                if (productDetails.oneTimePurchaseOfferDetails != null) {
                                    val oneTimeOfferToken = productDetails.oneTimePurchaseOfferDetails!!.zzb()
                                    if (oneTimeOfferToken != null) {
                                        builder.setOfferToken(oneTimeOfferToken)
                                    }
                                }
                                productParams = builder.build()
                            }
                            productList.add(productParams)
                            val billingHelper = BillingHelper.getInstance()
                            val purchaseRequest =
                                PurchaseCallbackHandler(
                                    purchaseListener,
                                    skuDetail
                                )
                            // The request is stored on the shared helper and the flow is started
                            // under one lock. A second startPurchase therefore cannot replace
                            // purchaseRequest between the two steps.
                            synchronized(billingHelper) {
                                val applicationContext = activity.applicationContext
                                BillingHelper.logBillingEvent(applicationContext, "startBilling")
                                billingHelper.purchaseRequest = purchaseRequest
                                billingHelper.runWithBillingClient(
                                    applicationContext, BillingFlowAction(
                                        billingHelper,
                                        productList,
                                        activity,
                                        applicationContext,
                                        purchaseRequest
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            // Any exception while building the params or starting billing becomes
                            // one generic onError; the actual message goes only to DebugLog.
                            e.printStackTrace()
                            DebugLog.log("make purchase exception " + e.message)
                            purchaseListener.onError(BillingError("makePurchase startBilling exception"))
                        }
                    }
                } else {
                    DebugLog.log("make purchase net error")
                    purchaseListener.onError(BillingError("iap network error"))
                }
            }
        }
    }

    /**
     * Sends the analytics event through EventValidator and, when logInfo is non-empty, also writes
     * it to the IAP log. Failures are printed and never propagate.
     */
    fun logIapEvent(event: String, msg: String, logInfo: String) {
        try {
            EventValidator.logEvent(AppContextHolder.appContext, event, msg)
            if (logInfo.isNotEmpty()) {
                LogWriter.enqueueIap(logInfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Any active subscription. */
    fun isPremium(): Boolean = isSubscriptionMissing()

    /** Premium or the lifetime remove.ads. */
    fun isAdFree(): Boolean = isAnySkuMissing()

    /** The purchase in flight: who started it, for which sku and from which page. */
    abstract class PurchaseContext(val activity: Activity, val sku: String, val type: String) : BillingListener
}
