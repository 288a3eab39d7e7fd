/*
 * Animates rotation to the orientation type stored in the repository.
 */
package app.camera.support

suspend fun CameraSettingsHelper.LandscapeSettingListContinuation() = animateRotation(repository.orientationType)
