package app.camera.support

suspend fun CameraSettingsHelper.TranslationYContinuation() = getTranslationYForLandscape(null, 0, 0)
