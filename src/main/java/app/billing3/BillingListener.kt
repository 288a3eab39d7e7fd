package app.billing3

/** Told when a purchase cannot start or fails. */
interface BillingListener {
    fun onError(error: BillingError)
}

class BillingError(message: String?) : Exception(message) {
    override fun toString(): String = message ?: ""
}
