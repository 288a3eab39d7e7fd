/*
 * Runs the permission dialog check, then the widget guide check, after the guide.
 */
package app.discount

import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity

private suspend fun HomeActivity.checkShowDialogAfterGuide() {
    checkShowPermissionDialogAfterGuide()
    checkShowWidgetGuideDialog()
}
