package provider

/**
 * Supplies one value on request.
 */
interface ProviderCallback {
    fun provide(): Any?
}
