package ads.state

/**
 * Receives the state changes of one ad: loading started, loaded (or not), ready, shown and closed.
 * Every event is optional; a listener overrides only those it reacts to.
 */
abstract class AdStateCallback {
    open fun onAdLoading() {}

    open fun onAdLoaded(isLoaded: Boolean) {}

    open fun onAdReady() {}

    open fun onAdShown() {}

    open fun onAdClosed() {}
}
