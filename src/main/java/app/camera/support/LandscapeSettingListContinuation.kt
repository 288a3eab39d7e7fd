package app.camera.support

suspend fun CameraSettingsHelper.LandscapeSettingListContinuation() = maybeLandscapeForSettingList(null)
