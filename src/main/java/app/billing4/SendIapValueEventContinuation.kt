/*
 * Builds one IAP value event as JSON and reports it. It gathers the product's price and currency,
 * the first purchase's identifiers, the Firebase app instance id, an install-channel tag, the
 * advertising id and the country. It then logs the event and hands it to
 * IapReporter.reportWithRetry. Any exception along the way only prints a stack trace, and the
 * event is not sent.
 */
package app.billing4

import android.content.Context
import com.android.billing.data.SkuDetail
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import kotlin.coroutines.suspendCoroutine
import app.core2.AppContextHolder
import app.billing.BillingManager
import app.logger.LogWriter
import attribution.InstallSource
import locale.CountryUtil
import app.billing3.IapManager

class SendIapValueEventContinuation(
    private val productId: String,
    private val purchases: List<Purchase>?,
    private val type: String,
    private val context: Context
) {

    suspend fun run() {
        try {
            val skuDetail: SkuDetail? = BillingManager.getSkuDetail(productId)
            val productDetails = skuDetail?.productDetails
            // Only the first purchase is used; an empty list throws here and the event is dropped.
            val purchase: Purchase? = purchases?.get(0)

            val priceInfo = IapManager.getPriceAndCurrency(productId, productDetails)

            // Expects a (Number, String) pair; any other types throw and the event is dropped.
            val priceMicros = (priceInfo.first as Number).toLong()
            val currencyCode = priceInfo.second as String

            val eventObject = JSONObject()
            eventObject.put("packageName", purchase?.packageName)
            eventObject.put("subscriptionId", purchase?.products?.get(0))
            eventObject.put("token", purchase?.purchaseToken)

            var orderId = purchase?.orderId
            // An empty order id is treated like a missing one; org.json's put with null removes
            // the key, so orderId is then left out.
            if (purchase == null || orderId.isNullOrEmpty()) {
                orderId = null
            }
            eventObject.put("orderId", orderId)

            eventObject.put("currency", currencyCode)

            if (priceMicros > 0L) {
                eventObject.put("value", priceMicros)
                eventObject.put("isFree", 0)
            } else {
                // With no up-front price, marks the product free and reports the second pricing
                // phase of the first offer, e.g. phases [0, 4990000] give value 4990000; fewer
                // than two phases give 0.
                eventObject.put("isFree", 1)
                val offers = productDetails
                    ?.subscriptionOfferDetails
                    ?.get(0)
                    ?.pricingPhases
                    ?.pricingPhaseList

                if (offers != null && offers.size > 1) {
                    val selectedOffer = offers[1]
                    eventObject.put("value", selectedOffer.priceAmountMicros)
                } else {
                    eventObject.put("value", 0)
                }
            }

            // Suspends until Firebase returns the app instance id; ResultListener turns a failed
            // task into an empty string.
            val appInstanceId = suspendCoroutine<Any?> { continuation ->
                val context = AppContextHolder.appContext

                FirebaseAnalytics.getInstance(context)
                    .appInstanceId
                    .addOnCompleteListener(
                        ResultListener(
                            continuation = continuation
                        )
                    )
            }

            eventObject.put("appInstanceId", appInstanceId)
            eventObject.put("type", type)

            // Channels 0 to 4 get named tags; any other number maps to others.
            val tag = when (InstallSource.getChannel()) {
                0 -> "organic"
                1 -> "google_ad"
                2 -> "pre_inst"
                3 -> "meta"
                4 -> "applovin"
                else -> "others"
            }
            eventObject.put("tag", tag)

            val appContext = AppContextHolder.appContext
            val adInfo = try {
                // Any failure here, such as the call being rejected on the main thread, leaves
                // g_ad_id as an empty string.
                AdvertisingIdClient.getAdvertisingIdInfo(appContext.applicationContext)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            eventObject.put("g_ad_id", adInfo?.id ?: "")
            eventObject.put("campaign", "")
            eventObject.put("country", CountryUtil.getCountry(context))

            LogWriter.enqueue("data=$eventObject", "iapReport")
            IapReporter.reportWithRetry(eventObject, true, context)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
