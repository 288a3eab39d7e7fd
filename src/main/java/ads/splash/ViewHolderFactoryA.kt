package ads.splash

/**
 * Sends an ad event report to Flutter from the main thread.
 */
class ViewHolderFactoryA(
    val loader: SplashAdLoader,
    val adKey: String,
    val enabled: Boolean,
    val callback: Function0<Unit>,
) : Runnable {
    override fun run() {
        loader.loadSplashAdOnMainThread(adKey, enabled, callback)
    }
}
