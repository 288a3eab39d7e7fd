/*
 * Shows a three-column grid of device images for picking a photo, with the first tile acting as a
 * camera shortcut, and sends the chosen or captured Uri to the template editor or the upload
 * screen depending on the entry type extra. Images are read from MediaStore on an IO coroutine in
 * initViews and again on every later onResume, collected in full and handed to the adapter on the
 * main thread. A camera capture first stores its output Uri in AppState, then onActivityResult
 * reads it back and passes it through handleCapturedUri like a tapped image. Whether the
 * permission dialog was showing is carried across recreation in the saved instance state.
 */
package timestamp.geotag.camera.gpsmapcamera.page.template

import app.strings.Strings
import app.address.EditTelemetry.Companion.trackEvent
import app.address.SafeActivityLauncher
import app.address.cancelQuietly
import app.address.launchOnIO
import app.address.launchOnMain
import app.address.setSafeClickListener
import app.core2.EventValidator.logEvent
import app.stamp2.FeedbackHolder

import app.base.TimedPageActivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.camera.media.FileHelper

import app.settings.AppState

import app.stamp2.UriThumbnailAdapter
import app.stamp2.PermissionDialog
import gallery.StampItemAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import language.LanguageUtil.isRtlLanguage

import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.page.stamp.UploadingActivity

import java.io.File

class SelectPhotoActivity : TimedPageActivity(), FeedbackHolder {
    private val progressView: View by lazy { findViewById(R.id.view_top_status) }
    private val closeButton: ImageView by lazy { findViewById(R.id.iv_close) }
    val galleryButton: ImageView by lazy { findViewById(R.id.iv_btn_gallery) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.rv_gallery) }
    val adapter: UriThumbnailAdapter by lazy { UriThumbnailAdapter(this) }

    /**
     * Matched in onActivityResult to recognise the camera result.
     */
    private val requestCodeCamera = 555

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started; a denied permission does nothing.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ){ granted ->
        if (granted) launchCamera()
    }

    var selectedIndex: Int? = null
    var photoUri: Uri? = null
    var pendingUri: Uri? = null
    private var loadJob: Job? = null
    private var resumeJob: Job? = null
    /**
     * Lets the first onResume skip reloading, since initViews has just started the same query.
     */
    private var firstResume = true
    private var dialogShowing: Boolean = false
    private var progressDialog: PermissionDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_select_photo

    override fun initViews(savedInstanceState: Bundle?) {
        // With no saved state, as on a first launch, the flag starts false.
        dialogShowing = savedInstanceState?.getBoolean(KEY_DIALOG_SHOWING, false) ?: false
        // Cancels any earlier load so two queries cannot both write to the adapter.
        loadJob?.cancelQuietly()
        loadJob = lifecycleScope.launchOnIO {
            val images = arrayListOf<Uri>()
            // Batches are only accumulated here, so the grid is filled once with the whole list
            // rather than batch by batch.
            queryGalleryImages(this@SelectPhotoActivity, this) {
                images.addAll(it)
            }
            withContext(Dispatchers.Main) { adapter.setUris(images) }
        }

        if (dialogShowing){
            val dialog = PermissionDialog(this)
            // Clearing the flag on dismiss keeps onSaveInstanceState from restoring a dialog that
            // was closed.
            dialog.setOnDismissListener {
                dialogShowing = false
            }
            dialog.show()
            progressDialog = dialog
        }

        lifecycleScope.launchOnMain {
            loadMedia()
        }

        if (intent.getStringExtra(EXTRA_ENTRY_TYPE) == TYPE_EDIT) trackEvent(this, "startedit")
    }

    override fun initListeners() {
        setStatusBarViewHeight(progressView)

        closeButton.setOnClickListener { finish() }

        setSafeClickListener({
            startActivity(Intent(this, LocalGalleryActivity::class.java).putExtras(intent))
        }, galleryButton)

        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        // Disables item animations, so list refreshes redraw without change animations.
        recyclerView.itemAnimator = null
        // Converts 1 dp and 2 dp to whole pixels, truncated by toInt; at density 2.75 this gives 2
        // and 5.
        val spacingSmall = (1.0f * applicationContext.resources.displayMetrics.density).toInt()
        val spacingLarge = (2.0f * applicationContext.resources.displayMetrics.density).toInt()
        recyclerView.addItemDecoration(StampItemAdapter(spacingLarge, spacingSmall))

        adapter.selectedPosition.observe(this) { position ->
        }

        if (isRtlLanguage(this)) {
            findViewById<ImageView>(R.id.iv_back_select_photo).rotation = 180f
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(Strings.decode("", ""), false)
        outState.putBoolean(KEY_DIALOG_SHOWING, dialogShowing)
        super.onSaveInstanceState(outState)
    }

    fun handleCapturedUri(uri: Uri?) {
        val intent = intent
        val entryType = intent.getStringExtra(EXTRA_ENTRY_TYPE)

        // Template entries go to the editor even when uri is null, while the other entry types
        // below drop a null uri and leave this screen open.
        if (entryType == TYPE_TEMPLATE) {
            val title = intent?.getStringExtra(EXTRA_TEMPLATE_TITLE) ?: Strings.decode("", "")
            EditTemplateActivity.start(this, uri, title, false)
            finishIfAlive()
            return
        }

        uri ?: return
        // Any entry type other than edit, including a missing extra, is uploaded as a stamp.
        val type = when (intent.getStringExtra(EXTRA_ENTRY_TYPE)) {
            TYPE_EDIT -> TYPE_EDIT
            else -> TYPE_STAMP
        }
        UploadingActivity.launcher.start(this, uri, type)
        finishIfAlive()
    }

    fun logAnalytics(event: String) {
        if (intent.getStringExtra(EXTRA_ENTRY_TYPE) == TYPE_TEMPLATE) {
            logEvent(this, "template_process", event)
        } else {
            logEvent(this, "edit_process", event)
        }
    }

    override fun getPageEventId(): String = Strings.decode("", "")

    /** Tile 0 opens the system camera; any other tile continues with that photo. */
    override fun onUriClick(position: Int, uri: Uri) {
        if (position == 0) permissionLauncher.launch(android.Manifest.permission.CAMERA)
        else handleCapturedUri(uri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The Uri is taken from AppState, where createCameraUri stored it before the camera
        // started, not from data.
        if (requestCode == requestCodeCamera && resultCode == Activity.RESULT_OK) {
            logAnalytics(Strings.decode("", ""))
            trackEvent(this, "endphoto")
            val uri = AppState.newInstance(this).uri
            handleCapturedUri(uri)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logAnalytics(Strings.decode("", ""))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An empty result array means the request was interrupted, so nothing is launched.
            if (grantResults.isEmpty()) return
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            }
        }
    }

    private val REQUEST_CODE_PERMISSIONS = 556
    private fun launchCamera() {
        try {
            val intent = Intent(Strings.decode("", ""))
            // Because the ad flag and the startphoto event come after startActivityForResult, an
            // exception thrown while starting skips both and is only printed.
            intent.putExtra(Strings.decode("", ""), createCameraUri())
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, requestCodeCamera)

            // Returning from the camera must not trigger an app-open ad
            OpenAdManager.shouldShowAtLaunch = false
            trackEvent(this, "startphoto")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createCameraUri(): Uri {
        // The millisecond timestamp gives each capture its own file name in the image cache
        // directory.
        val file = File(FileHelper.getImageCacheDir(this), "camera_${System.currentTimeMillis()}.jpg")
        val context = FileHelper.getSafeContext(this)
        // Falls back to this activity when getSafeContext returns null.
        val uri = FileProvider.getUriForFile(context ?: this, Strings.decode("", ""), file)
        // Stored so onActivityResult can find the photo after the camera returns.
        AppState.newInstance(this).uri = uri
        return uri
    }

    private suspend fun loadMedia() = withContext(Dispatchers.IO) {
    }

    override fun onResume() {
        super.onResume()
        // Cancels a still-running refresh before starting a new one.
        resumeJob?.cancelQuietly()
        if (!firstResume) {
            // Reloads on each return to the screen, so photos added while it was in the background
            // appear in the grid.
            resumeJob = lifecycleScope.launchOnIO {
                val images = arrayListOf<Uri>()
                queryGalleryImages(this@SelectPhotoActivity, this) {
                    images.addAll(it)
                }
                withContext(Dispatchers.Main) { adapter.setUris(images) }
            }
        }
        firstResume = false
    }

    override fun onDestroy() {
            // Stops both queries and dismisses the dialog so neither the adapter nor a window is
            // touched after destruction.
            loadJob?.cancelQuietly()
            resumeJob?.cancelQuietly()
            progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Makes repeated calls harmless once the activity is already finishing or destroyed.
     */
    fun finishIfAlive() {
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    // ==================== Companion & launcher ====================
    companion object {
        @JvmField
        val KEY_DIALOG_SHOWING = Strings.decode("", "")
        @JvmField
        val EXTRA_TEMPLATE_TITLE = Strings.decode("", "")
        @JvmField
        val EXTRA_ENTRY_TYPE = Strings.decode("", "")
        @JvmField
        val TYPE_TEMPLATE = Strings.decode("", "")
        @JvmField
        val TYPE_EDIT = Strings.decode("", "")
        @JvmField
        val TYPE_STAMP = Strings.decode("", "")

        fun start(context: Context?, selectedTemplateType: String?, templateTitle: String?) {
            // A null context starts nothing.
            context?.let {
                val intent = Intent(it, SelectPhotoActivity::class.java).apply {
                    putExtra(Strings.decode("", ""), selectedTemplateType)
                    putExtra(Strings.decode("", ""), templateTitle)
                }
                SafeActivityLauncher.startActivitySafely(it, intent)
            }
        }

        fun start(context: Context?, templateTitle: String?) {
            // Shorthand that fills in a fixed template type and forwards the title.
            start(context, Strings.decode("", ""), templateTitle)
        }

        /**
         * Reads every MediaStore image row in the given sort order and reports qualifying content
         * Uris in batches through onBatchCollected; it runs on the caller's thread and checks
         * scope for cancellation before each row.
         */
        private fun queryGalleryImages(activity: SelectPhotoActivity, scope: CoroutineScope, onBatchCollected: (List<Uri>) -> Unit) {
            val sortOrder = Strings.decode("", "")
            // Starts with Uri.EMPTY as a placeholder, so the first delivered list holds it at
            // index 0 ahead of the images, matching the camera tile at position 0 in onUriClick.
            var uris = arrayListOf<Uri>(Uri.EMPTY)
            var cursor : Cursor? = null
            try {
                cursor = activity.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    sortOrder
                )

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Stop without delivering the pending batch once the scope is cancelled
                        if (!scope.isActive) {
                            try {
                                cursor.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return
                        }
                        val idCow = cursor.getColumnIndex(Strings.decode("", ""))
                        // A null id falls back to the decoded default before being appended to the
                        // base images Uri.
                        val id = cursor.getString(idCow) ?: Strings.decode("", "")
                        val contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)

                        val sizeCow = cursor.getColumnIndex(Strings.decode("", ""))
                        val pathCow = cursor.getColumnIndex(Strings.decode("", ""))
                        val pathCowStr = cursor.getString(pathCow)
                        val file = File(pathCowStr ?: "")
                        // check file exist
                        if ((pathCowStr ?: "").trim().isEmpty().not() && file.exists() && file.length() > 10) {
                            val size = cursor.getString(sizeCow)?.toLongOrNull() ?: 0L
                            if (size != 0L) {
                                uris.add(contentUri)
                            }
                        }

                        // With the placeholder taking one slot, the first batch is sent at 99
                        // images and later ones at 100; 250 qualifying images arrive as lists of
                        // 100, 100 and 51 entries.
                        if (uris.size >= 100) {
                            onBatchCollected(uris)
                            uris = arrayListOf()
                        }
                    } while (cursor.moveToNext())
                }

                // Sends the remainder; with no images at all, or a null cursor, the list still
                // holds the placeholder, so the camera tile is delivered.
                if (uris.size > 0) {
                    onBatchCollected(uris)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    // Closes the cursor on every path, including after an exception or an early
                    // return.
                    cursor?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
