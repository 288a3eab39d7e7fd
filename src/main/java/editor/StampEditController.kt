package editor

import app.stamp.StampInfoBase
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

/** The stamp editor's controller: the editing page and the stamp data it edits. */
class StampEditController(val activity: EditStampActivity, val dataSource: StampInfoBase)
