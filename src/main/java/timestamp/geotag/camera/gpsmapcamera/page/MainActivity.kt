/*
 * Runs the camera screen: a GLSurfaceView draws the legacy camera's SurfaceTexture through
 * CameraRenderer and redraws once for each new frame, while the shutter either takes a still photo
 * or starts and stops a recording through the renderer's encoder. Views, sensors and helpers are
 * built lazily by small factory objects given this activity and an index, so nothing is looked up
 * or created before first use. currentMode is the shared busy flag: it is 1 during a timer
 * countdown or a recording, and switchFacing refuses to run then. onResume opens the camera
 * through a coroutine whenever cameraOpened is false, and onPause stops any recording before
 * pausing the camera. While recording, StorageCheckTask reports elapsed time and storage limits to
 * uiHandler on the main thread.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaActionSound
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.action.ActivityEventHandler
import app.action.ResultEventHandler
import app.action.ResultHandler
import app.action.UiActionHandler
import app.address.LocationAddressCache
import app.address.MainActionClickListener
import app.address.PanelClickListener
import app.address.RatePromptHelper
import app.address.TouchHintController
import app.address.ZoomController
import app.address.launchOnMain
import app.base.TimedPageActivity
import app.callback.CallbackDispatcher
import app.callback.ViewSupplier
import app.callbacks2.StampRenderer
import app.callbacks2.ViewCallbackDispatcher
import app.camera.gl.CameraRenderer
import app.camera.gl.PreviewTarget
import app.camera.media.FileHelper
import app.camera.support.ActivityClickHandler
import app.camera.support.CameraHandler
import app.camera.support.CameraSettingsHelper
import app.camera.support.InitCameraAndMapJob
import app.camera.support.MainActivityAction
import app.camera.support.MainComponentFactory
import app.camera.support.MainControllerFactory
import app.camera.support.MainDurationViewFinder
import app.camera.support.MainImageViewFactory
import app.camera.support.MainInterceptLayoutFinder
import app.camera.support.MainLazyViewFactory
import app.camera.support.MainListViewFinder
import app.camera.support.MainOverlayFactory
import app.camera.support.MainPreviewViewFactory
import app.camera.support.MainSelectViewFactory
import app.camera.support.MainTextViewFactory
import app.camera.support.MainViewArrayFactory
import app.camera.support.MainViewFinder
import app.camera.support.MainViewLookup
import app.camera.support.MainWindowFocusListener
import app.camera.support.PreviewOverlay
import app.camera.support.StorageCheckTask
import app.camera.support.ViewLookup
import app.guide.AltitudeTracker
import app.guide.CompassOverlayRenderer
import app.guide.DeviceOrientationMonitor
import app.guide.OrientationSensor
import app.model.AnchorSide
import app.model.AspectMode
import app.model.CameraFacing
import app.model.CaptureMode
import app.settings.CameraSettings
import app.settings.StampSettings
import app.settings2.DateFormats
import app.stamp.StampInfoBase
import app.strings.Strings
import androidx.exifinterface.media.ExifInterface
import camera.MainCameraHelper
import camera.PictureCaptureTask
import camera.changeFontOrBackCamera
import feedback.ActionClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.LanguageUtil
import page.viewmodel.CameraViewModel
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.view.AspectFrameLayout
import timestamp.geotag.camera.gpsmapcamera.view.AssistiveGridView
import timestamp.geotag.camera.gpsmapcamera.view.InterceptChildConstraintLayout
import timestamp.geotag.camera.gpsmapcamera.view.TouchAnalyzeView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView
import timestamp.geotag.camera.gpsmapcamera.view.VideoRecordDurationView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer

/**
 * The camera page: GL preview of the legacy camera, shutter (photo, timer, video), flash, facing,
 * aspect, quality, grid and the stamp/settings panels. A photo goes through PictureCaptureTask
 * (decode, stamp, save); a video through CameraRenderer's encoder.
 */
class MainActivity : TimedPageActivity(), SurfaceTexture.OnFrameAvailableListener {

    companion object Starter {
        @JvmField
        val starter: Starter = this

        /**
         * These are values for pendingAction, which starts at ACTION_NONE.
         */
        const val ACTION_NONE = 0
        const val ACTION_GALLERY = 1

        // Intent extra with the entry mode given to start()
        const val EXTRA_MODE = "main_mode"

        /** Opens the camera page; [mode] 0 is the shooting page, 1 and 2 other entries from Home. */
        fun start(activity: Activity, mode: Int) {
            // initViews reads this extra with a default of 0, so a caller that leaves it out gets
            // the shooting page.
            activity.startActivity(Intent(activity, MainActivity::class.java).putExtra(EXTRA_MODE, mode))
        }

        /** Opens the camera (and the map when shown on the camera) off the calling coroutine. */
        fun initCameraAsync(activity: MainActivity) {
            // The job runs in the activity's lifecycleScope, so it is cancelled if the activity is
            // destroyed first.
            activity.lifecycleScope.launch(Dispatchers.Main) { activity.InitCameraAndMapJob() }
        }
    }

    /**
     * ViewModelProvider returns the same CameraViewModel across configuration changes; the first
     * access must come after the activity is attached.
     */
    val viewModel: CameraViewModel by lazy { ViewModelProvider(this)[CameraViewModel::class.java] }

    // The camera page of the shooting flow (entry mode 0) logs under "shooting_page"
    @JvmField
    var isShootingPage = true
    /**
     * This is a read-only view of isShootingPage.
     */
    val shootingPageModel: Boolean get() = isShootingPage

    // 0 idle; 1 counting down or recording: mode changes and taps are ignored then
    var currentMode = 0
    var pendingAction = ACTION_NONE
    // Last capture mode logged ("startphoto" is logged when it changes to photo)
    var savedPhotoMode = ""
    var skipClickLog = false
    var suppressEvents = false
    var isBlinkOff = false
    var scaleClickCount = 0
    var qualityClickCount = 0
    var frameHeight = 0
    var previewOffset = 0
    /**
     * This is the side the stamp is anchored to. CameraStampInfo reports it to the renderers, and
     * takePicture reads it at press time for both the camera rotation and PictureCaptureTask.
     */
    var alignment: AnchorSide = AnchorSide.BOTTOM
    /**
     * CameraStampInfo returns this as the compass azimuth.
     */
    var orientationAngle = 0f
    var isCaptureLocked = false
    var resumeFromCamera = false
    @JvmField
    var isPermissionCheckPending = false
    @JvmField
    var cameraOpened = false
    /**
     * This is non-null only while the photo timer runs; both cancelCountdown and onFinish set it
     * back to null.
     */
    private var countdown: CountDownTimer? = null
    /**
     * This timer runs StorageCheckTask once a second, and only while a recording is in progress.
     */
    private var storageTimer: Timer? = null
    /**
     * The Lazy itself is kept so that onDestroy can check isInitialized and release a sound only
     * if one was created, rather than creating one just to release it.
     */
    private val shutterSoundHolder = lazy { MediaActionSound() }
    private val shutterSound by shutterSoundHolder

    /**
     * openCamera and switchFacing send it message 0 with the preview SurfaceTexture; onDestroy
     * drops whatever is still queued.
     */
    @JvmField
    val cameraHandler: Handler = CameraHandler(this)
    /**
     * This handler runs on the main looper; onDestroy removes its pending posts.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val layoutRunnable: Runnable = tasks.CaseRunnable(this, 5)

    /** From StorageCheckTask while recording: 96 tick (arg1 = seconds recorded); 97 file near the 4 GB limit; 98 low storage. */
    val uiHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // A message that arrives after the encoder is gone is dropped. Otherwise a late 97 or
            // 98 would reach handleShutterPress in video mode and start a new recording.
            if (renderer.videoEncoder == null) return
            when (msg.what) {
                96 -> {
                    // For example, arg1 = 125 shows 02:05. Locale.US keeps the digits ASCII
                    // whatever the device language.
                    durationView.durationText?.text = String.format(Locale.US, "%02d:%02d", msg.arg1 / 60, msg.arg1 % 60)
                    durationView.invalidate()
                }
                // In video mode with the encoder running, handleShutterPress goes to
                // toggleRecording and stops the recording.
                97 -> handleShutterPress()
                98 -> {
                    // The user is warned first, and then the recording is stopped the same way as
                    // for 97.
                    Toast.makeText(this@MainActivity, R.string.camera_storage_low, Toast.LENGTH_SHORT).show()
                    handleShutterPress()
                }
            }
        }
    }

    // Stamp data of the camera page, read by the stamp and compass renderers
    inner class CameraStampInfo : StampInfoBase(this@MainActivity) {
        /**
         * The date is formatted from the current time on every call, using the stored format type
         * and the app language's locale, so each redraw shows the present time.
         */
        override fun getDateFormat(): String = DateFormats.formatter.format2(Date(), StampSettings.getInstance(context).dateFormatType, context, LanguageUtil.getCurrentLanguage(context).locale)
        /**
         * This returns whatever LocationAddressCache holds at the moment, and it may be null.
         */
        override fun getMapSnapshotBitmap(): Bitmap? = LocationAddressCache.bitmap
        override fun getOrientationType(): AnchorSide = this@MainActivity.alignment
        override fun isCameraCanvas(): Boolean = true
        override fun getCompassCurrentAzimuth(): Float = orientationAngle
        /**
         * Capture mode and aspect are read from settings on every call, so a change made elsewhere
         * shows on the next draw.
         */
        override fun getCaptureMode(): CaptureMode = CameraSettings.getInstance(context).cameraModel
        override fun getAspectMode(): AspectMode = CameraSettings.getInstance(context).scalePhotoType
    }

    /**
     * This is the single live stamp source. takePicture hands PictureCaptureTask the result of
     * toSnapshot() taken before the shutter fires, not this object.
     */
    @JvmField
    val renderConfig: StampInfoBase = CameraStampInfo()
    /**
     * This is an alias of renderConfig.
     */
    val cameraCallback: StampInfoBase get() = renderConfig
    @JvmField
    val previewTarget = PreviewTarget()

    /**
     * lazy(initializer) takes the factory object itself as the initializer, so it runs once on
     * first access; callers read the result through .value as Any?.
     */
    @JvmField
    val compassRenderer: Lazy<Any?> = lazy(MainSelectViewFactory(this, 1))
    @JvmField
    val stampRenderer: Lazy<Any?> = lazy(MainTextViewFactory(this, 1))
    val previewOverlay: PreviewOverlay by lazy { MainImageViewFactory(this, 1).invoke() as PreviewOverlay }
    /**
     * initViews hands this to glView.setRenderer, so that first access is what builds it.
     */
    val renderer: CameraRenderer by lazy { MainComponentFactory(this, 1).invoke() as CameraRenderer }
    val permissionHelper: CameraRenderer get() = renderer
    val cameraController: MainCameraHelper by lazy { MainControllerFactory(this, 2).invoke() as MainCameraHelper }
    val orientationMonitor: DeviceOrientationMonitor by lazy { MainComponentFactory(this, 0).invoke() as DeviceOrientationMonitor }
    val orientationSensor: OrientationSensor by lazy { MainOverlayFactory(this, 2).invoke() as OrientationSensor }
    val altitudeTracker: AltitudeTracker by lazy { ViewSupplier(this, 8).invoke() as AltitudeTracker }

    // Views (looked up on first use)
    val glView: GLSurfaceView by lazy { MainPreviewViewFactory(this, 2).invoke() as GLSurfaceView }
    val surfaceView: GLSurfaceView get() = glView
    /**
     * The Lazy is kept as well as its value, so aspectLayout and cameraIndicator share one lookup.
     */
    val aspectFrameLayout: Lazy<AspectFrameLayout> = lazy { ViewLookup(this, 1).invoke() as AspectFrameLayout }
    val cameraIndicator: Lazy<AspectFrameLayout> get() = aspectFrameLayout
    val aspectLayout: AspectFrameLayout get() = aspectFrameLayout.value
    val previewContainer: RelativeLayout by lazy { MainViewFinder(this, 1).invoke() as RelativeLayout }
    val captureContainer: ConstraintLayout by lazy { MainListViewFinder(this, 2).invoke() as ConstraintLayout }
    val dimOverlay: View by lazy { MainViewFinder(this, 0).invoke() as View }
    val previewView: View by lazy { MainViewFinder(this, 2).invoke() as View }
    val previewLayout: View? get() = previewContainer
    val topBar: Lazy<View> = lazy { MainDurationViewFinder(this, 2).invoke() as AssistiveGridView }
    val assistiveGridLazy: Lazy<View> get() = topBar
    val durationView: VideoRecordDurationView by lazy { MainDurationViewFinder(this, 0).invoke() as VideoRecordDurationView }
    val touchAnalyzeView: Lazy<View> = lazy { MainListViewFinder(this, 3).invoke() as TouchAnalyzeView }
    val interceptLayout: InterceptChildConstraintLayout by lazy { MainInterceptLayoutFinder(this, 2).invoke() as InterceptChildConstraintLayout }
    val modeButtons: RecyclerView by lazy { MainListViewFinder(this, 0).invoke() as RecyclerView }
    val controlBar: LinearLayout by lazy { MainListViewFinder(this, 1).invoke() as LinearLayout }
    val modeSelector: VideoHorizontalSelectView by lazy { MainSelectViewFactory(this, 2).invoke() as VideoHorizontalSelectView }
    val zoomPanel: View by lazy { MainSelectViewFactory(this, 3).invoke() as View }
    val flashBtn: ImageView by lazy { MainInterceptLayoutFinder(this, 0).invoke() as ImageView }
    val focusIndicator: Lazy<View> = lazy { MainInterceptLayoutFinder(this, 1).invoke() as ImageView }
    val flipImage: ImageView by lazy { MainLazyViewFactory(this, 0).invoke() as ImageView }
    val thumbnailView: ImageView by lazy { MainViewArrayFactory(this, 1).invoke() as ImageView }
    val switchImage: ImageView get() = thumbnailView
    val backImage: ImageView by lazy { MainViewArrayFactory(this, 0).invoke() as ImageView }
    val recordingBadge: ImageView by lazy { MainControllerFactory(this, 0).invoke() as ImageView }
    val adContainer: View by lazy { MainPreviewViewFactory(this, 1).invoke() as View }
    val countdownLabel: TextView by lazy { MainTextViewFactory(this, 2).invoke() as TextView }
    val modeIcon: Lazy<View> = lazy { MainTextViewFactory(this, 0).invoke() as View }
    /**
     * Unlike the other views, this one is found directly by its id.
     */
    val scaleIcon: ImageView by lazy { findViewById<ImageView>(R.id.camera_scale_icon) }
    val hintView: Lazy<TouchHintController> = lazy { ViewLookup(this, 2).invoke() as TouchHintController }
    val zoomController: ZoomController by lazy { MainViewLookup(this, 2).invoke() as ZoomController }
    val stateHolder: CameraSettingsHelper by lazy { MainLazyViewFactory(this, 1).invoke() as CameraSettingsHelper }

    @JvmField
    val settingsButton: Lazy<Any?> = lazy(MainPreviewViewFactory(this, 0))
    @JvmField
    val shutterButton: Lazy<Any?> = lazy(MainImageViewFactory(this, 0))
    @JvmField
    val flipButton: Lazy<Any?> = lazy(ViewLookup(this, 0))
    @JvmField
    val backButton: Lazy<Any?> = lazy(MainSelectViewFactory(this, 0))
    @JvmField
    val menuView: Lazy<Any?> = lazy(MainDurationViewFinder(this, 1))
    @JvmField
    val videoButton: Lazy<Any?> = lazy(MainOverlayFactory(this, 1))
    @JvmField
    val stampButton: Lazy<Any?> = lazy(MainOverlayFactory(this, 0))
    @JvmField
    val mapButton: Lazy<Any?> = lazy(ViewLookup(this, 3))
    val recordButton: Lazy<Any?> = lazy(MainViewLookup(this, 1))
    val galleryButton: Lazy<Any?> = lazy(MainViewLookup(this, 0))
    /**
     * The factory's result is cast unchecked to an array of views; a wrong type would only fail
     * when an element is read as a View.
     */
    val selectorView: Array<View> by lazy {
        @Suppress("UNCHECKED_CAST")
        MainViewArrayFactory(this, 2).invoke() as Array<View>
    }

    fun getBackButton(): View = backImage
    fun getSettingsViewModel(): CameraSettingsHelper = stateHolder
    fun anchorController(): ZoomController = zoomController
    fun modeController(): PreviewOverlay = previewOverlay

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getPageEventId(): String = Strings.decode("", "")

    /**
     * The GL preview is set up before any sensor starts, so the renderer exists before onResume
     * can open the camera.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra counts as 0, the shooting page. Any other mode makes logShowEvent log
        // under click_main.
        isShootingPage = intent.getIntExtra(EXTRA_MODE, 0) == 0
        // The GLES 2.0 context must be requested before setRenderer; GLSurfaceView rejects the
        // call afterwards.
        glView.setEGLContextClientVersion(2)
        glView.setRenderer(renderer)
        // WHEN_DIRTY draws only when requestRender is called, which onFrameAvailable does once per
        // camera frame. It also has to follow setRenderer, which creates the render thread that
        // this setting goes to.
        glView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        viewModel.reset(this)
        val settings = CameraSettings.getInstance(this)
        // The mode selector and the touch view both start out matching the stored capture mode.
        modeSelector.setPhotoSelected(settings.cameraModel == CaptureMode.PHOTO, false)
        (touchAnalyzeView.value as TouchAnalyzeView).setSelectPhoto(settings.cameraModel == CaptureMode.PHOTO)
        // Compass azimuth and barometric altitude for the stamp
        orientationSensor.start()
        altitudeTracker.startListening()
    }

    override fun initListeners() {
        modeSelector.setSelectChangeListener(ModeToggleListener(this))
        (touchAnalyzeView.value as TouchAnalyzeView).listener = TouchGestureListener(this)
        // Each LiveData observer is bound to this activity's lifecycle, so updates arrive only
        // while the page is started and stop once it is destroyed.
        viewModel.captureMode.observe(this, ObserverWrapper(ResultHandler(this, 3)))
        viewModel.timerMode.observe(this, ObserverWrapper(ResultEventHandler(this, 6)))
        viewModel.showLeveler.observe(this, ObserverWrapper(CallbackDispatcher(this, 5)))
        viewModel.shootingMode.observe(this, ObserverWrapper(UiActionHandler(this, 3)))
        viewModel.flashMode.observe(this, ObserverWrapper(ActivityEventHandler(this, 4)))
        // This is a hook on FileHelper that captures this activity and is set again on each
        // initListeners call. A null path is passed on as an empty string.
        FileHelper.onPhotoUpdated = { path ->
            ViewCallbackDispatcher(this, 3).invoke(path ?: "")
            // after a saved shot: the review of the page's shots, when the remote setting asks for it
            if (viewModel.isTakeCameraResultEnabled()) MainActivityAction(this, 2).invoke()
        }

        (shutterButton.value as View).setOnClickListener(MainActionClickListener(this, 2))
        (recordButton.value as View).setOnClickListener(PanelClickListener(this, 2))
        thumbnailView.setOnClickListener(ui.listeners.ClickDispatcher(this, 1))
        recordingBadge.setOnClickListener(ActionClickListener(this, 3))
        flipImage.setOnClickListener { ActivityClickHandler(this, 0).invoke(it) }
        (flipButton.value as View).setOnClickListener { switchFacing() }
        // The flash handler reads facing and capture mode at tap time, so it acts on the camera
        // that is currently showing.
        flashBtn.setOnClickListener {
            val settings = CameraSettings.getInstance(this)
            cameraController.setFlashMode(this, true, settings.cameraWhich == CameraFacing.BACK, settings.cameraModel == CaptureMode.PHOTO)
        }
        (modeIcon.value).setOnClickListener(CycleCaptureModeTask(this, isShootingPage))
        (stampButton.value as View).setOnClickListener(OpenDefaultStampTask(this, isShootingPage))
        (settingsButton.value as View).setOnClickListener(OpenStampFragmentTask(this, isShootingPage))
        (mapButton.value as View).setOnClickListener(OpenLocationTask(this, isShootingPage))
        (menuView.value as View).setOnClickListener(OpenDateFormatTask(this, isShootingPage))
        // The back image goes through the dispatcher, so any registered back callbacks run before
        // the default finish.
        backImage.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        window.decorView.viewTreeObserver.addOnWindowFocusChangeListener(MainWindowFocusListener(this))
    }

    /**
     * onResume restarts, in order, GL rendering, the camera, the accelerometer and the compass;
     * onPause undoes the sensor registrations.
     */
    override fun onResume() {
        super.onResume()
        // GLSurfaceView needs onResume from its activity to bring back its EGL surface and restart
        // rendering.
        glView.onResume()
        if (!cameraOpened) initCameraAsync(this)
        // The accelerometer is registered at the UI rate only when a SensorManager is available.
        // onPause unregisters it, so the sensor runs only while the page is in front.
        orientationMonitor.sensorManager?.let {
            it.registerListener(orientationMonitor.listener, it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
        }
        orientationSensor.start()
        if (isPermissionCheckPending) {
            isPermissionCheckPending = false
            setInterceptTouch(false)
        }
        // back on the camera after a saved photo or video
        RatePromptHelper.RatePromptUtils.maybeShowRatePrompt(this)
    }

    /**
     * Pausing stops the countdown and any recording before the camera task runs, so neither a
     * timer photo nor an open recording outlives the visible page.
     */
    override fun onPause() {
        cancelCountdown()
        // A running recording is stopped through the shutter path, which also cancels the storage
        // timer and resets the controls.
        if (renderer.videoEncoder != null) handleShutterPress()
        orientationMonitor.sensorManager?.unregisterListener(orientationMonitor.listener)
        orientationSensor.stop()
        // PauseCameraTask runs later on the main dispatcher, but cameraOpened is cleared at once,
        // so the next onResume reopens the camera.
        lifecycleScope.launch(Dispatchers.Main) { PauseCameraTask(this@MainActivity).run() }
        cameraOpened = false
        super.onPause()
    }

    override fun onDestroy() {
        // Queued messages are dropped so that none of them runs against a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null)
        cameraHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        if (shutterSoundHolder.isInitialized()) shutterSound.release()
        altitudeTracker.stopListening()
        super.onDestroy()
    }

    /**
     * This may be called on any thread; requestRender may be called from any thread and schedules
     * a single draw on the GL thread.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        glView.requestRender()
    }

    /** Opens the camera, attaches the preview texture and starts the preview. */
    suspend fun openCamera() {
        cameraController.pendingState = 0
        cameraController.updateRecordingState(this)
        cameraOpened = cameraController.camera != null
        // The texture goes to cameraHandler only once the renderer has created it; while it is
        // null, this step is skipped.
        renderer.surfaceTexture?.let { cameraHandler.sendMessage(Message.obtain(cameraHandler, 0, it)) }
        startPreview()
    }

    fun startPreview() {
        lifecycleScope.launchOnMain { cameraController.openCameraAsync(this@MainActivity) }
    }

    /**
     * cameraOpened is cleared right away, before the restart coroutine runs.
     */
    fun closeCamera() {
        lifecycleScope.launch(Dispatchers.Main) { cameraController.restartCamera(this@MainActivity) }
        cameraOpened = false
    }

    /** Mode 1 reopens the camera with the stored settings (after a mode or facing change). */
    fun updateMode(mode: Int) {
        // Any mode other than 1 does nothing.
        if (mode == 1) lifecycleScope.launch(Dispatchers.Main) { ReopenCameraTask(this@MainActivity).run() }
    }

    /** Front/back switch; the new camera then gets the preview texture again. */
    fun switchFacing() {
        // The switch is refused while a photo holds the camera handler or while a countdown or
        // recording is running.
        if (MainCameraHelper.isHandlerBusy || currentMode != 0) return
        cameraController.coroutineScope.launch {
            changeFontOrBackCamera(cameraController, this@MainActivity)
            // This step waits in the same coroutine for the switch to finish, and then sends the
            // texture again to attach it to the new camera.
            renderer.surfaceTexture?.let { cameraHandler.sendMessage(Message.obtain(cameraHandler, 0, it)) }
        }
    }

    /** Sizes the preview container for a preview of [width] x [height] once the layout is known. */
    fun observeLayoutChange(width: Int, height: Int) {
        // Zero or negative sizes, as before the preview size is known, are skipped.
        if (width <= 0 || height <= 0) return
        // The ratio is short side over long side, whatever the orientation: 1920 x 1080 and 1080 x
        // 1920 both give 0.5625.
        aspectLayout.setAspectRatio(minOf(width, height).toDouble() / maxOf(width, height))
        val observer = previewContainer.viewTreeObserver
        observer.addOnGlobalLayoutListener(PreviewLayoutListener(this, width, height))
        previewContainer.requestLayout()
        lifecycleScope.launch(Dispatchers.Main) { SizeChangeTask(this@MainActivity, width, height).run() }
    }

    fun applyScale() {
        viewModel.flashMode.value?.let { scaleIcon.setImageResource(it.iconRes) }
    }

    /**
     * The frame color follows the stored capture mode, with one color for video and another for
     * photo.
     */
    fun updateFrameColors() {
        val video = CameraSettings.getInstance(this).cameraModel == CaptureMode.VIDEO
        dimOverlay.setBackgroundColor(ContextCompat.getColor(this, if (video) R.color.camera_frame_video else R.color.camera_frame_photo))
    }

    fun hasAudioPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun setInterceptTouch(intercept: Boolean) {
        interceptLayout.isIntercept = intercept
    }

    fun setPreviewHidden(hidden: Boolean) {
        // INVISIBLE keeps the view's place in the layout, so the controls around it do not move
        // while a panel covers it.
        glView.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }

    /** Shows the photo or video controls; [animate] fades them. */
    fun showControls(photo: Boolean, animate: Boolean) {
        val state = if (photo) View.GONE else View.VISIBLE
        // In video mode the badge keeps its space but stays hidden until toggleRecording shows it.
        recordingBadge.visibility = if (photo) View.GONE else View.INVISIBLE
        (modeIcon.value).visibility = if (photo) View.VISIBLE else View.GONE
        if (animate) durationView.animate().alpha(if (photo) 0f else 1f).start()
        durationView.visibility = state
    }

    /**
     * This refreshes the controls, the icon and the frame color from the stored settings, with no
     * animation.
     */
    fun updateUi() {
        val photo = CameraSettings.getInstance(this).cameraModel == CaptureMode.PHOTO
        showControls(photo, false)
        applyScale()
        updateFrameColors()
    }

    fun logShowEvent() {
        app.core2.EventValidator.logEvent(this, if (isShootingPage) "shooting_page" else "click_main", "show")
    }

    fun cancelCountdown() {
        countdown?.cancel()
        countdown = null
        countdownLabel.visibility = View.GONE
        // currentMode is reset only when no recording is running, so cancelling during a recording
        // keeps the page busy.
        if (renderer.videoEncoder == null) currentMode = 0
    }

    fun prepareForNavigation() {
        cancelCountdown()
        // Marks that the camera page is being left, after stopping any pending timer shot.
        resumeFromCamera = true
    }

    fun isVideoPending(): Boolean = currentMode == 0 || renderer.videoEncoder != null

    fun shouldShowAd(): Boolean = false

    /**
     * This gives a shutter flash: the overlay appears fully opaque, fades to 0 over 150 ms, and
     * the listener hides it at the end.
     */
    fun showCaptureOverlay() {
        dimOverlay.alpha = 1f
        dimOverlay.visibility = View.VISIBLE
        dimOverlay.animate().alpha(0f).setDuration(150L).setListener(HideViewOnAnimEndListener(this)).start()
    }

    /** Shutter: photo (after the timer, if set) or start/stop of a video. */
    fun handleShutterPress() {
        // nanoTime is monotonic, so the gap between taps stays correct even if the wall clock
        // changes.
        viewModel.tapCount++
        viewModel.lastTapTime = System.nanoTime()
        // Video mode skips the timer completely, and each press starts or stops a recording.
        if (CameraSettings.getInstance(this).cameraModel == CaptureMode.VIDEO) {
            toggleRecording()
            return
        }
        val delay = CameraSettings.getInstance(this).delayedPhotoType.delaySeconds
        if (delay <= 0) {
            takePicture()
            return
        }
        // Mode 1 blocks facing switches for the length of the countdown.
        currentMode = 1
        countdownLabel.visibility = View.VISIBLE
        countdown = object : CountDownTimer(delay * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounding up shows whole seconds remaining: with 1999 ms left the label reads 2,
                // not 1, so a 3 s timer shows 3, 2, 1.
                countdownLabel.text = ((millisUntilFinished + 999) / 1000).toString()
            }

            // The busy mode is cleared before takePicture, so the shot itself runs with the page
            // idle.
            override fun onFinish() {
                countdownLabel.visibility = View.GONE
                countdown = null
                currentMode = 0
                takePicture()
            }
        }.start()
    }

    /** Takes a photo; PictureCaptureTask decodes, stamps and saves it off the main thread. */
    fun takePicture() {
        // Without an open camera, the press does nothing.
        val camera = cameraController.camera ?: return
        // The shared busy flag lets only one capture run at a time. In this method it is cleared
        // only when takePicture throws.
        if (MainCameraHelper.isHandlerBusy) return
        MainCameraHelper.isHandlerBusy = true
        val settings = CameraSettings.getInstance(this)
        val facing = settings.cameraWhich
        val mirror = settings.isFrontCameraMirror
        val snapshot = renderConfig.toSnapshot()
        // The side is read once here, so rotation and stamping use the same value even if the
        // device turns mid-shot.
        val side = alignment
        // A mirrored front shot is turned 180° more here and flipped vertically by PictureCaptureTask: a left-right mirror
        cameraController.setCameraRotation(side, facing, mirror)
        // The shutter callback is passed only when the sound is enabled, and the sound object is
        // created on its first play.
        val shutter = if (settings.enableShutterSound) Camera.ShutterCallback { shutterSound.play(MediaActionSound.SHUTTER_CLICK) } else null
        try {
            // The third argument is the JPEG callback, so data holds the compressed photo bytes.
            camera.takePicture(shutter, null) { data, cam ->
                try {
                    // The legacy camera stops its preview after a capture, so the preview is
                    // restarted first to bring back the live view.
                    cam.startPreview()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                MainCameraHelper.mainHandler.sendEmptyMessage(351)
                if (data == null) return@takePicture
                // EXIF is read from the JPEG bytes; if that fails, exif is null and the photo is
                // still processed.
                val exif = try {
                    ExifInterface(data.inputStream())
                } catch (e: Exception) {
                    null
                }
                // Processing runs on a new thread, so the camera callback returns at once.
                Thread {
                    PictureCaptureTask(this, data, facing, mirror, snapshot, exif, side, previewContainer).invokeSuspend()
                }.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MainCameraHelper.isHandlerBusy = false
        }
    }

    /**
     * Recording starts or stops based on whether the renderer holds an encoder.
     */
    private fun toggleRecording() {
        if (renderer.videoEncoder == null) {
            FileHelper.ensureStampDir()
            // The name has one-second resolution, and Locale.US keeps the timestamp digits ASCII.
            val name = "stamp_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".mp4"
            val path = File(FileHelper.stampDir, name).absolutePath
            currentMode = 1
            isBlinkOff = false
            recordingBadge.setImageResource(R.drawable.icon_rec_start)
            recordingBadge.visibility = View.VISIBLE
            durationView.visibility = View.VISIBLE
            // Recording starts on the GL render thread, where the renderer's GL context is
            // current.
            glView.queueEvent { renderer.startRecording(path) }
            // The first storage check runs after 1 s and then one runs every second, which is what
            // drives the 96 ticks.
            storageTimer = Timer().also { it.schedule(StorageCheckTask(this), 1000L, 1000L) }
        } else {
            // Stopping also runs on the GL thread. Cancelling the timer stops new 96 to 98
            // messages, and uiHandler drops any late ones once the encoder is gone.
            glView.queueEvent { renderer.stopRecording() }
            storageTimer?.cancel()
            storageTimer = null
            currentMode = 0
            recordingBadge.visibility = View.INVISIBLE
            durationView.visibility = View.GONE
        }
    }

    /** Removes the stamp or settings page shown over the camera (container R.id.camera_fragment_container). */
    fun popTopPage(checkBack: Boolean) {
        // When no page is shown over the camera, the call does nothing.
        val fragment = supportFragmentManager.findFragmentById(R.id.camera_fragment_container) ?: return
        // commitAllowingStateLoss lets the removal go through even after the state has been saved,
        // but that removal is not kept in the saved state.
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        setPreviewHidden(false)
        // Only callers that pass true get the controls refreshed from the stored settings.
        if (checkBack) updateUi()
    }

    fun openTakeResult() {
        startActivity(Intent(this, TakeCameraResultActivity::class.java))
    }

    fun loadBannerAd(show: Boolean) {
        // The ad container is shown or removed from the layout according to the flag.
        adContainer.visibility = if (show) View.VISIBLE else View.GONE
    }
}
