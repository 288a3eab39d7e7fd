package app.billing

/** Told when the billing client could not be set up for a purchase. */
interface PurchaseCallback {
    fun onInitFailed(error: String?)
}
