package app.billing

/** Result of BillingHelper.querySkuDetails: a list of SkuDetail, or the failure. */
interface SkuQueryCallback {
    fun onSkuListLoaded(skuList: List<*>?)

    fun onQueryFailed(error: String?)

    fun onInitFailed(error: String?)
}
