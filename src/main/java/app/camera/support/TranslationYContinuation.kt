/*
 * Realigns the offset for the repository's orientation type, with both offsets zero.
 */
package app.camera.support

suspend fun CameraSettingsHelper.TranslationYContinuation() = alignOffset(repository.orientationType, 0, 0)
