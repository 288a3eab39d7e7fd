/*
 * Opens one album photo given by EXTRA_IMAGE_PATH and reads its EXIF once in initViews. The
 * capture time and GPS place go into StampDataSource and the map view, so the stamp editor shows
 * the photo's data instead of live values. Fields missing from the EXIF are reported once, through
 * MissingPicInfoDialog and through telemetry. Saving loads the full photo through Glide into
 * StampBitmapTarget with the preview width for scaling, and requestPermission reports the result.
 * ReportedState flags travel through the saved-instance bundle, so each report fires once per edit
 * even across recreation, and pending handler posts are dropped on destroy.
 */
package timestamp.geotag.camera.gpsmapcamera.page.stamp

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import address.AddressFormatter
import app.address.EditTelemetry
import app.action.ActionFunction1
import app.address2.NextPhotoClickListener
import app.address2.StampDialogDismissListener
import app.address2.StampPopupDismissListener
import app.address2.StampStartupRunnable
import app.address2.SubscribePopupClickListener
import app.billing3.IapManager
import app.discount.DiscountCardDialog
import app.address2.observeSaveState
import app.address2.StampBitmapTarget
import app.address2.StampLoadFunction
import app.address2.StampScreenFunction
import app.base.BaseActivity
import app.dialog.ProgressDialog2
import app.model.AnchorSide
import app.settings.StampSettings
import app.settings2.DateFormats
import app.stamp.StampInfoBase
import app.stampinfo.PicInfoMissVo
import app.strings.Strings
import com.alexvasilkov.gestures.views.GestureImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import dialog.MissingPicInfoDialog
import exif.ExifEditor
import java.io.File
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView
import watermark.template.AlbumMetadataStatus
import watermark.template.ReportedState
import watermark.template.WatermarkMask

/**
 * Stamps a photo picked from the album: the stamp editor (StampFragment) over the photo, with the
 * photo's own capture time and place when its EXIF has them; missing ones are reported in
 * MissingPicInfoDialog. Save writes a stamped copy to the stamp folder.
 */
class EditStampActivity : BaseActivity() {

    /** Save progress and album-pick state shared with the save target and pickers. */
    class EditStampViewModel : ViewModel() {
        /**
         * toggleFlag turns true when save() starts.
         */
        val toggleFlag = MutableStateFlow(false)
        val toggleState = MutableStateFlow(false)
        val pickingState = MutableStateFlow(false)
    }

    class CanvasHelper(val currentStamp: StampInfoBase)

    /** Stamp contents taken from the photo (its EXIF place) instead of the live location. */
    class StampDataSource(private val activity: EditStampActivity) : StampInfoBase(activity) {
        /**
         * Uses the EXIF capture time; -1 means none was found and the current time is used, so a
         * photo without a date is stamped with the moment it is edited.
         */
        override fun getDateFormat(): String = DateFormats.DateFormatter().format2(
            Date(activity.captureTime.takeIf { it != -1L } ?: System.currentTimeMillis()),
            activity.stampInfo.dateFormatType, activity, LanguageUtil.getCurrentLanguage(activity).locale
        )

        /**
         * Taken from stampState, not from a live map capture.
         */
        override fun getMapSnapshotBitmap(): Bitmap? = activity.stampState.mapIcon

        /**
         * Album photos always anchor the stamp at the bottom and report that they are not a camera
         * canvas.
         */
        override fun getOrientationType(): AnchorSide = AnchorSide.BOTTOM

        override fun isCameraCanvas(): Boolean = false

        override fun getAddress(): String = activity.stampState.translate(activity.stampInfo.stampLocationType)

        /**
         * Null texts become empty strings, so a photo without GPS gives blank coordinate and
         * altitude fields.
         */
        override fun getStampCoordinateString(): String = activity.stampState.coordinatesText.orEmpty()

        override fun getStampAltitude(): String = activity.stampState.altitudeText.orEmpty()
    }

    /** Shows the photo once loaded and reveals the stamp editor. */
    class ImageLoadTarget(private val activity: EditStampActivity, view: ImageView) : ImageViewTarget<Drawable>(view) {
        override fun setResource(resource: Drawable?) {
            view.setImageDrawable(resource)
            // The editor stays hidden until a photo is on screen.
            activity.findViewById<View>(R.id.stampFragmentContainer).visibility = View.VISIBLE
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // Sets the flag before the empty state shows; reloadPhotos clears both.
            activity.showLoadError = true
            activity.showSecondaryState()
        }
    }

    val viewModel by viewModels<EditStampViewModel>()
    /**
     * Two different types: stampInfo is the shared singleton that holds the format choices, and
     * stampSettings is built per activity.
     */
    val stampInfo: StampSettings by lazy { StampSettings.getInstance(this) }
    val stampSettings by lazy { app.stampinfo.StampSettings(this) }
    private val stampState = AddressFormatter()
    /**
     * Renames the JVM getter of this private lazy property so that it does not clash with
     * getStampDataSource() below.
     */
    @get:JvmName("stampDataSourceValue")
    private val stampDataSource by lazy { StampDataSource(this) }
    /**
     * Created on first use, which also creates the data source.
     */
    val canvasHelper by lazy { CanvasHelper(stampDataSource) }
    var overlayScale = 0f
    val compassView: timestamp.geotag.camera.gpsmapcamera.view.CompassContentView by lazy { findViewById(R.id.compass_content_view) }
    /**
     * Main-thread handler for the StampStartupRunnable posts; onDestroy clears it.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Report-once flags, saved and restored with the instance state so telemetry is not repeated
     * after a rotation.
     */
    @JvmField
    val permissionGate = ReportedState()

    /**
     * All false until readPhotoInfo fills it from the EXIF.
     */
    @JvmField
    var stampOptions = AlbumMetadataStatus(false, false, false)

    var dialog: ProgressDialog2? = null
    var showLoadError = false
    var isPickingPhoto = false
    var isAlbumPicked = false
    @JvmField
    var hintVisible = false
    @JvmField
    var showHintDialog = false
    @JvmField
    var hasPendingSave = false
    var hintShown = false
    var weatherToastShown = false

    /**
     * Lazy holders read through .value; each view is looked up on first access, after the layout
     * is set.
     */
    val emptyStateView = lazy { findViewById<View>(R.id.ll_stamp_saved) }
    val anchorView = lazy { findViewById<View>(R.id.root_stamp_maker) }
    val retryButton = lazy { findViewById<View>(R.id.btn_stamp_retry) }
    val messageText = lazy { findViewById<View>(R.id.tv_stamp_message) }
    val photoView: GestureImageView by lazy { findViewById(R.id.image_view) }

    /**
     * Empty when the intent has no EXTRA_IMAGE_PATH.
     */
    private var imagePath = ""
    /**
     * -1 means no EXIF capture time; StampDataSource checks for it.
     */
    private var captureTime = -1L
    /**
     * Set by attachStampFragment; while it is null, refreshStamp does nothing.
     */
    private var stampFragment: StampFragment? = null

    override fun getLayoutId() = R.layout.timestamp_s_edit_stamp

    override fun initViews(savedInstanceState: Bundle?) {
        // Restored first so that readPhotoInfo below sees the flags from before a recreation and
        // does not report the metadata twice.
        permissionGate.restoreState(savedInstanceState)
        imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH).orEmpty()
        // On recreation the FragmentManager brings StampFragment back, so it is placed only on the
        // first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.stampFragmentContainer, StampFragment(), PERMISSION_TAG)
                .commitAllowingStateLoss()
        }
        lifecycleScope.launch { observeSaveState(this@EditStampActivity) }
        // The photo load step starts before the EXIF is parsed; readPhotoInfo posts another
        // startup step only when the photo has GPS data.
        reloadPhotos()
        readPhotoInfo()
    }

    override fun initListeners() {
        findViewById<View>(R.id.iv_stamp_back).setOnClickListener(ui.listeners.ClickDispatcher(this, 3))
        findViewById<View>(R.id.iv_stamp_home).setOnClickListener(app.address.ClickDispatcher(this, 3))
        findViewById<View>(R.id.btn_stamp_save).setOnClickListener { save() }
        findViewById<View>(R.id.btn_stamp_next).setOnClickListener(NextPhotoClickListener(this, this))
        retryButton.value.setOnClickListener { reloadPhotos() }
        findViewById<View>(R.id.vWatermark).setOnClickListener { showWatermarkHint(it) }
    }

    /** EXIF capture time and place; whatever is missing is listed in MissingPicInfoDialog. */
    private fun readPhotoInfo() {
        // Any failure to open or parse the file gives null, and that null flows into fromMetadata
        // and parseDateTime instead of the exception.
        val exif = try {
            ExifEditor(File(imagePath))
        } catch (e: Throwable) {
            null
        }
        stampOptions = AlbumMetadataStatus.fromMetadata(exif)
        captureTime = app.address.ExifDateParser.parseDateTime(exif)
        val coordinates = exif?.getCoordinates()
        // Coordinates are used only when the status reports geo data and the array exists; index 0
        // is latitude and 1 is longitude.
        if (stampOptions.hasGeo && coordinates != null) {
            val location = Location("exif")
            location.latitude = coordinates[0]
            location.longitude = coordinates[1]
            // Altitude is copied only when the EXIF has it.
            if (stampOptions.hasAltitude && exif != null) location.altitude = exif.getAltitude()
            // stampState and the map view both receive the EXIF place; the startup step is posted,
            // so it runs after this initViews pass finishes.
            stampState.updateLocation(this, location, LanguageUtil.getCurrentLanguage(this).locale)
            getStampRepository().setLocation(location, true)
            handler.post(StampStartupRunnable(this, 0))
        }
        // The flag survives recreation through permissionGate, so the metadata is reported once
        // per edit.
        if (!permissionGate.hasReportedMetadata) {
            permissionGate.hasReportedMetadata = true
            EditTelemetry.trackResultMetadata(this, PERMISSION_TAG, stampOptions)
        }
        // Each flag is true for a missing field: a photo with a date but no GPS gives (false,
        // true, true).
        val missing = PicInfoMissVo(!stampOptions.hasDatetime, !stampOptions.hasGeo, !stampOptions.hasAltitude)
        // showHintDialog is not saved, so the dialog shows once per activity instance.
        if (missing.hasMiss() && !showHintDialog) {
            showHintDialog = true
            // The last argument is true only when all three fields are missing.
            val infoDialog = MissingPicInfoDialog.create(this, missing,
                !stampOptions.hasDatetime && !stampOptions.hasGeo && !stampOptions.hasAltitude)
            infoDialog.onShowListener = { StampLoadFunction(this, 0).invoke() }
            infoDialog.setOnDismissListener {
                StampDialogDismissListener(this).onDismiss(it)
                StampScreenFunction(this, 2).invoke()
            }
            infoDialog.show()
        }
    }

    fun reloadPhotos() {
        showLoadError = false
        // Clears the error view before the load step runs again, for example from the retry
        // button.
        emptyStateView.value.visibility = View.GONE
        StampStartupRunnable(this, 1).run()
    }

    /** Draws the stamp on the full-size photo (StampBitmapTarget) and saves it. */
    fun save() {
        // Marks the save as running before the asynchronous Glide load starts.
        viewModel.toggleFlag.value = true
        // Before layout the view width is 0, so the screen width is used instead.
        val previewWidth = if (photoView.width > 0) photoView.width else resources.displayMetrics.widthPixels
        Glide.with(this).asBitmap().load(imagePath).into(StampBitmapTarget(this, previewWidth, imagePath, this))
    }

    /** The discount offer, in place of the subscription screen while the discount runs. */
    fun showProgressDialog() {
        DiscountCardDialog(this) {}.show()
    }

    /** Offers the subscription once from the watermark; a save asked for there runs on return (ActionFunction1 7). */
    fun showWatermarkHint(anchor: View) {
        // Returns when the popup has already shown in this instance or the user is premium.
        if (hintVisible || IapManager.isPremium()) return
        val item = TextView(this).apply { setText(R.string.edit_stamp_remove_watermark) }
        val popup = PopupWindow(item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        item.setOnClickListener(SubscribePopupClickListener(popup, this))
        popup.setOnDismissListener(StampPopupDismissListener(this))
        // Set before showing, so a second tap on the watermark does nothing.
        hintVisible = true
        popup.showAsDropDown(anchor)
    }

    /**
     * Looked up again on every call; readPhotoInfo stores the EXIF location in this view.
     */
    fun getStampRepository(): LocationTrackerView = findViewById(R.id.stamp_map_view)

    fun refreshStamp() {
        stampFragment?.refreshOptionList()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the subscription screen.
        ActionFunction1(this, 7).invoke(null)
    }

    fun showSecondaryState() {
        emptyStateView.value.visibility = View.VISIBLE
    }

    fun attachStampFragment(fragment: StampFragment) {
        stampFragment = fragment
    }

    fun getStampDataSource(): StampDataSource = stampDataSource

    fun getStampState(): AddressFormatter = stampState

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        permissionGate.saveState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending post, so a queued startup step never runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        @JvmField
        val COMPANION: Companion = this

        /**
         * Used both as the fragment tag and as the telemetry source name.
         */
        @JvmField
        val PERMISSION_TAG: String = Strings.decode("", "")

        @JvmField
        val EXTRA_IMAGE_PATH: String = Strings.decode("", "")

        /** Reports the save result with the photo's metadata and the watermark fields used. */
        @JvmStatic
        fun requestPermission(activity: EditStampActivity, success: Boolean, mask: WatermarkMask) {
            // Reports once per edit: the flag is set before tracking and survives recreation
            // through permissionGate.
            if (activity.permissionGate.hasReportedSaveResult) return
            activity.permissionGate.hasReportedSaveResult = true
            if (success) EditTelemetry.trackResultSaveSuccess(activity, PERMISSION_TAG, activity.stampOptions, mask)
            else EditTelemetry.trackResultSaveFailed(activity, PERMISSION_TAG, activity.stampOptions, mask)
        }
    }
}
