package info

import attribution.AttributionStore

/** The install attribution the app knows (the referrers joined), for reporting. */
object InfoProvider {
    @JvmStatic
    fun get(): String = AttributionStore.summary()
}
