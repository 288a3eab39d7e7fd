/*
 * Callback with one method for a successful outcome and one for failure.
 */
package ads.splash

interface SplashCallback {
    fun onSuccess()
    fun onFailure()
}
