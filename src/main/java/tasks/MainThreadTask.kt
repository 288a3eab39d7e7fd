package tasks

import ads.splash.SplashAdLoader

/**
 * Work posted to the main thread for the Flutter channel. Kind 4: sends one event (name, data).
 */
class MainThreadTask(
    val loader: SplashAdLoader,
    val name: String,
    val data: String?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            4 -> loader.sendEvent(name, data)
        }
    }
}
