package timestamp.geotag.camera.gpsmapcamera.page.template

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import timestamp.geotag.camera.gpsmapcamera.page.stamp.UploadingActivity

/**
 * Picks one image with the system picker and continues like a tile of SelectPhotoActivity:
 * the template editor for the template flow, else the upload step of the stamp flow.
 * Started with SelectPhotoActivity's extras.
 */
class LocalGalleryActivity : ComponentActivity() {

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            val entryType = intent.getStringExtra(SelectPhotoActivity.EXTRA_ENTRY_TYPE)
            if (entryType == SelectPhotoActivity.TYPE_TEMPLATE) {
                EditTemplateActivity.start(this, uri, intent.getStringExtra(SelectPhotoActivity.EXTRA_TEMPLATE_TITLE), false)
            } else {
                val type = if (entryType == SelectPhotoActivity.TYPE_EDIT) SelectPhotoActivity.TYPE_EDIT else SelectPhotoActivity.TYPE_STAMP
                UploadingActivity.launcher.start(this, uri, type)
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) pickImage.launch("image/*")
    }
}
