/*
 * Invisible step that starts an external activity for a photo with request code 557, handing it a
 * FileProvider URI in the image cache, and then reacts to the result. A success opens
 * EditTemplateActivity with that same URI. A cancel or a back press reopens HomeActivity on tab 6
 * and turns the open-ad flag back on. cameraStarted is saved across recreation, so the external
 * activity is started only once per visit.
 */
package timestamp.geotag.camera.gpsmapcamera.page.widget

import app.strings.Strings
import app.base.TimedPageActivity
import app.camera.media.FileHelper
import app.core2.EventValidator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File
import analytics.Analytics
import androidx.core.content.FileProvider
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class TakeCameraActivity : TimedPageActivity() {

    companion object {
        const val flag = 0
    }

    /**
     * Guards initViews against starting the external activity again when this activity is
     * recreated while that activity is still on top.
     */
    var cameraStarted = false

    override fun onBackAction() {
        OpenAdManager.shouldShowAtLaunch = true
        HomeActivity.openTab(this, 6)
        if (!isFinishing && !isDestroyed) finish()
    }

    override fun getLayoutId(): Int = R.layout.ui_transparent

    override fun getPageEventId() = Strings.decode("", "")

    override fun initViews(savedInstance: Bundle?) {
        cameraStarted = savedInstance?.getBoolean(Strings.decode("", "")) ?: false
        if (!cameraStarted) {
            cameraStarted = true
            try {
                val intent = Intent(Strings.decode("", ""))
                intent.putExtra(Strings.decode("", ""), getTempPhotoUri())
                // The write-URI grant lets the receiving app write into the FileProvider file
                // behind the URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, 557)
                OpenAdManager.shouldShowAtLaunch = false
                Analytics.logEvent(this, "startphoto")
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initListeners() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. Any other request code, or any result other than a cancel,
        // falls through both branches and leaves this activity open.
        if (requestCode == 557 && resultCode == -1) {
            EventValidator.logEvent(this, "widget_process", Strings.decode("", ""))
            Analytics.logEvent(this, "endphoto")
            // getTempPhotoUri always builds the same file name, so this is the same URI the
            // capture was given.
            val uri = getTempPhotoUri()
            val from = Strings.decode("", "")
            OpenAdManager.shouldShowAtLaunch = false
            EditTemplateActivity.start(this, uri, from, true)
            if (!isFinishing && !isDestroyed) finish()
            return
        } else if (resultCode == Activity.RESULT_CANCELED) {
            OpenAdManager.shouldShowAtLaunch = true
            HomeActivity.openTab(this, 6)
            if (!isFinishing && !isDestroyed) finish()
            EventValidator.logEvent(this, "widget_process", Strings.decode("", ""))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(Strings.decode("", ""), cameraStarted)
        super.onSaveInstanceState(outState)
    }

    fun getTempPhotoUri(): Uri {
        var storageDir =
            File(FileHelper.getImageCacheDir(this), Strings.decode("", ""))
        val context = FileHelper.getSafeContext(this)
        // getSafeContext may return null, in which case this activity is used to resolve the URI.
        return FileProvider.getUriForFile(context ?: this, Strings.decode("", ""), storageDir)
    }
}
