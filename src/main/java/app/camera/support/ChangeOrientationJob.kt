/*
 * Animates rotation to the given anchor side, only once loaded is true.
 */
package app.camera.support

import app.model.AnchorSide

suspend fun CameraSettingsHelper.ChangeOrientationJob(settings: AnchorSide)  {
    if (!loaded) {
        return
    }
    animateRotation(settings)
}
