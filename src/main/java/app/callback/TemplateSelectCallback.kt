package app.callback

import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity

/** Runs when a template tile is tapped, before the selection: stops the old template's refresh. */
class TemplateSelectCallback(private val activity: StampTemplateActivity) : () -> Unit {
    override fun invoke() {
        activity.handler.removeMessages(1111)
    }
}
