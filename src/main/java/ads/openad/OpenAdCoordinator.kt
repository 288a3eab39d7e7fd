package ads.openad

import splash.coroutines.SplashActionHandler

/**
 * Links the splash ad events to the splash flow that waits for them, while a splash is running.
 */
class OpenAdCoordinator {
    var controller: SplashActionHandler? = null

    companion object {
        val instance = OpenAdCoordinator()
    }
}
