package app.core

class SubscriptionOfferSelector {
    companion object {
        @Volatile
        var instance: SubscriptionOfferSelector? = null

        val holder: InstanceProvider = InstanceProvider()

        // Returns the offer whose pricing phase has the lowest price
        @JvmStatic
        @Throws(Exception::class)
        fun findCheapestOffer(productDetails: K2.f_2): String {
            if (productDetails.d != "subs") {
                throw Exception("productType must be BillingManager.SKU_TYPE_SUBS")
            }
            val offers = productDetails.i
            var cheapestOffer = ""
            // Returns "" when there are no offers.
            if (offers != null && !offers.isEmpty()) {
                var lowestPrice = Long.MAX_VALUE
                for (item in offers) {
                    val offer = item as K2.f_2.d_2
                    for (phaseItem in offer.b.a) {
                        val phase = phaseItem as K2.f_2.b_2
                        val price = phase.b
                        if (price < lowestPrice) {
                            cheapestOffer = offer.a
                            lowestPrice = price
                        }
                    }
                }
            }
            return cheapestOffer
        }
    }

    /**
     * Double-checked locking. The volatile field makes the instance visible without the lock once
     * it is set.
     */
    class InstanceProvider {
        fun getInstance(): SubscriptionOfferSelector {
            instance?.let { return it }
            return synchronized(this) {
                instance ?: SubscriptionOfferSelector().also {
                    instance = it
                }
            }
        }
    }
}
