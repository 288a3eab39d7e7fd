/*
 * Picks a subscription offer token, and supplies one lazily created, shared
 * SubscriptionOfferSelector through InstanceProvider.
 */
package app.core

class SubscriptionOfferSelector {
    companion object {
        @Volatile
        var instance: SubscriptionOfferSelector? = null

        val holder: InstanceProvider = InstanceProvider()

        // Returns the offer whose pricing phase has the lowest price
        @JvmStatic
        @Throws(Exception::class)
        fun findCheapestOffer(productDetails: com.android.billingclient.api.ProductDetails): String {
            // Non-subscription products throw, while a null or empty offer list returns an empty
            // string.
            if (productDetails.productType != "subs") {
                throw Exception("productType must be BillingManager.SKU_TYPE_SUBS")
            }
            val offers = productDetails.subscriptionOfferDetails
            var cheapestOffer = ""
            if (offers != null && !offers.isEmpty()) {
                var lowestPrice = Long.MAX_VALUE
                for (item in offers) {
                    val offer = item as com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
                    for (phaseItem in offer.pricingPhases.pricingPhaseList) {
                        val phase = phaseItem as com.android.billingclient.api.ProductDetails.PricingPhase
                        val price = phase.priceAmountMicros
                        // Compares single pricing phases, not offer totals, and the strict < keeps
                        // the first offer seen on ties. Example: offer A with phases of 0 and
                        // 9990000 micros beats offer B with one phase of 4990000, because A's 0
                        // phase is the lowest.
                        if (price < lowestPrice) {
                            cheapestOffer = offer.offerToken
                            lowestPrice = price
                        }
                    }
                }
            }
            return cheapestOffer
        }
    }

    class InstanceProvider {
        fun getInstance(): SubscriptionOfferSelector {
            // The @Volatile read skips the lock once the instance is set, and the second check
            // inside synchronized stops two threads from each creating an instance.
            instance?.let { return it }
            return synchronized(this) {
                instance ?: SubscriptionOfferSelector().also {
                    instance = it
                }
            }
        }
    }
}
