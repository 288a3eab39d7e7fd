package app.camera.support

import orientation.AnchorSide

suspend fun CameraSettingsHelper.ChangeOrientationJob(settings: AnchorSide)  {
    if (!loaded) {
        return
    }
    maybeLandscapeForSettingList(settings)
}
