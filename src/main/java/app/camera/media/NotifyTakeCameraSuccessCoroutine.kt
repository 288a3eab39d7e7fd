/*
 * Runs each callback stored in FileHelper.uniqueCache as a no-argument function, printing rather
 * than propagating any failure.
 */
package app.camera.media

fun notifyTakeCameraSuccessCoroutine() {
    try {
        for (callback in FileHelper.uniqueCache.values) {
            // This per-callback catch lets the remaining callbacks still run after one throws.
            try {
                (callback as Function0<*>).invoke()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
