/*
 * Drives an android.hardware.Camera for a capture screen: it opens the front or back camera chosen
 * in CameraSettings, builds LOW/STANDARD/High size tables from the device's supported sizes, and
 * applies preview size, FPS range, flash mode and rotation. openCamera always ends in
 * initCameraSetting, which fills the size tables and the flash list that setFlashMode later cycles
 * through, then asks the activity to lay out the preview. Blocking camera calls run on the IO
 * dispatcher, while isCameraReady and pendingState are written on the main thread. pendingState
 * links restartCamera to updateRecordingState.
 */
package camera

import android.content.Context
import android.hardware.Camera
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.address.launchOnMain
import app.camera.gl.CameraRenderer
import app.model.AnchorSide
import app.model.CameraFacing
import app.model.CaptureMode
import app.model.FlashMode
import app.model.FlashSettings
import app.model.QualityLevel
import app.core2.EventValidator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.logger.LogWriter
import app.settings.CameraSettings
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.page.FlashTypeDispatcher
import timestamp.geotag.camera.gpsmapcamera.page.OpenCameraLayoutTask
import timestamp.geotag.camera.gpsmapcamera.view.AspectFrameLayout

class MainCameraHelper(
    val renderer: CameraRenderer,
    val panelController: FlashTypeDispatcher,
    val isShootingPage: Boolean,
) {
   /**
    * Reused buffer that Camera.getCameraInfo fills while openCamera scans cameras;
    * setCameraRotation reads its orientation, so it holds the info of the last camera scanned.
    */
   private val cameraInfo = Camera.CameraInfo()
    var camera: Camera? = null
    /**
     * Three QualityLevel-to-size tables rebuilt by initCameraSetting; which one is read depends on
     * capture mode and scalePhotoType.
     */
    private val photoSizes = HashMap<QualityLevel, Camera.Size>()
    private val previewSizes = HashMap<QualityLevel, Camera.Size>()
    private val videoSizes = HashMap<QualityLevel, Camera.Size>()
    /**
     * Preview size read back from the applied parameters at the end of initCameraSetting;
     * changeCameraScaleOrQuality turns it into the container aspect ratio.
     */
    var previewWidth = 0
    var previewHeight = 0
    /**
     * restartCamera writes 1 while releasing and 2 when done; updateRecordingState treats 1 and 4
     * as recording-state updates and any other value as a request to reopen.
     */
    var pendingState = 0
    val coroutineScope = MainScope()
    var job: Job? = null

    /**
     * Four flash lists, one per camera side and capture mode, each in the fixed order OFF, AUTO,
     * ON, TORCH. initCameraSetting refills only the list for the current side and mode, so the
     * other lists keep earlier contents.
     */
    val backPhotoFlashModes = ArrayList<FlashMode>()

    val backVideoFlashModes = ArrayList<FlashMode>()

    val frontPhotoFlashModes = ArrayList<FlashMode>()

    val frontVideoFlashModes = ArrayList<FlashMode>()

    var isRecording = false
    var needsReopen = false
    var isCameraReady = false

    suspend fun openCamera(context: Context) {
        // An already open camera is kept, and only the settings pass below is rerun.
        if (camera == null) {
            val numberOfCameras = Camera.getNumberOfCameras()
            for (i in 0 until numberOfCameras) {
                Camera.getCameraInfo(i, cameraInfo)
                // CameraInfo.facing is 0 for back-facing and 1 for front-facing cameras. A FRONT
                // setting opens the first front camera, a BACK setting opens the first back
                // camera, and any other setting opens nothing in this loop. The loop stops at the
                // first camera of the wanted facing even when opening it fails.
                if (CameraSettings.getInstance(context).cameraWhich != CameraFacing.BACK) {
                    if (CameraSettings.getInstance(context).cameraWhich == CameraFacing.FRONT && cameraInfo.facing == 1) {
                        camera = try { Camera.open(i) } catch (e: RuntimeException) { null }
                        break
                    }
                } else if (cameraInfo.facing == 0) {
                    camera = try { Camera.open(i) } catch (e: RuntimeException) { null }
                    break
                }
            }
            if (camera == null) {
                // No-argument open() picks the first back-facing camera. On success the stored
                // choice is forced to BACK, so later flash and rotation logic matches the opened
                // device.
                camera = try { Camera.open() } catch (e: RuntimeException) { null }
                if (camera != null) {
                    CameraSettings.getInstance(context).cameraWhich = CameraFacing.BACK
                }
            }
            // Failure is only logged and recorded, not thrown; initCameraSetting still runs with
            // camera null.
            if (camera == null) {
                try {
                    LogWriter.enqueue("Unable to open camera", "activity")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val runtimeException = RuntimeException("Unable to open camera")
                try {
                    FirebaseCrashlytics.getInstance().recordException(runtimeException)
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }
        initCameraSetting(context)
    }

    /**
     * Despite its name, only starts the preview of the already open camera, off the main thread;
     * errors are recorded and swallowed.
     */
    suspend fun openCameraAsync(ctx: Context) {
        withContext(Dispatchers.IO) {
            try {
                camera?.startPreview()
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Only stops the preview; changeCameraScaleOrQuality calls it before changing preview
     * parameters.
     */
    suspend fun refreshSettings() {
        withContext(Dispatchers.IO) {
            if (camera != null) {
                try {
                    camera!!.stopPreview()
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * Writes the flag on the main thread so it is never set from the IO dispatcher.
     */
    private suspend fun setCameraReady(openCamera: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isCameraReady = openCamera
        } else {
            withContext(Dispatchers.Main) {
                isCameraReady = openCamera
            }
        }
    }

    private suspend fun turnOffTorch(context: Context) {
        withContext(Dispatchers.IO) {
            // Flash is forced OFF only in VIDEO mode, where the torch may be lit. Any failure,
            // including no camera, is silently ignored.
            if (CameraSettings.getInstance(context).cameraModel != CaptureMode.VIDEO) return@withContext
            try {
                camera?.let { cam ->
                    val p = cam.parameters
                    p.flashMode = FlashMode.OFF.value
                    cam.parameters = p
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Returns the entry after mode, wrapping around. For [OFF, AUTO, ON]: ON gives index 3, which
     * wraps to 0 and returns OFF. A mode missing from the list gives index -1 + 1 = 0, the first
     * entry. An empty list makes list[0] throw, which the catch turns into OFF.
     */
    fun nextFlashMode(list: ArrayList<FlashMode>, mode: FlashMode): FlashMode {
        return try {
            var idx = list.indexOf(mode) + 1
            if (idx >= list.size || idx < 0) idx = 0
            list[idx]
        } catch (e: Exception) {
            FlashMode.OFF
        }
    }

    companion object {
        var isHandlerBusy = false
        /**
         * Main-thread handler whose only handled case clears isHandlerBusy when a message with
         * what 351 arrives.
         */
        val mainHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    351 -> {
                        isHandlerBusy = false
                    }
                }
            }
        }

        var handlerFlag = false


        /**
         * Fills destination from sizes, which the caller passes sorted by ascending area. It uses
         * the sizes that match predicate, or preferred when none match. Example with five chosen
         * sizes: LOW is index 1 (when the first width is under 70000), STANDARD is index 5 / 2 =
         * 2, and High is index 4. With one size, all three levels share it. An empty chosen list
         * throws at chosen[0] after destination was already cleared. The chosen list is returned
         * so the caller can pass it as the next fallback.
         */
        private fun fillQualitySizes(
            sizes: ArrayList<Camera.Size>,
            preferred: ArrayList<Camera.Size>,
            destination: HashMap<QualityLevel, Camera.Size>,
            predicate: (Camera.Size) -> Boolean
        ): ArrayList<Camera.Size> {
            destination.clear()
            val matched = ArrayList<Camera.Size>()
            for (sz in sizes) {
                if (predicate(sz)) matched.add(sz)
            }
            val chosen = (if (matched.size > 0) matched else preferred)
            destination[QualityLevel.LOW] = chosen[0]
            if (chosen.size > 1) {
                if ((destination[QualityLevel.LOW]?.width ?: 0) < 70000) {
                    destination[QualityLevel.LOW] = chosen[1]
                }
            }
            destination[QualityLevel.STANDARD] = (chosen[chosen.size / 2])
            destination[QualityLevel.High] = (chosen[chosen.size - 1])
            return chosen
        }

        /**
         * Parses each supported mode string with FlashSettings.parse, which depends on photoMode,
         * and drops unparsed strings. It keeps only OFF, AUTO, ON and TORCH, in that fixed order
         * and each at most once, whatever order the device reports them in.
         */
        private fun filterFlashModes(
            photoMode: Boolean,
            target: MutableList<FlashMode>,
            supported: List<String>
        ) {
            target.clear()
            val propagate = ArrayList<FlashMode>()
            for (s in supported) {
                val f = FlashSettings.parse(s, photoMode)
                if (f != null) propagate.add(f)
            }
            val flashModeDummyList = ArrayList<FlashMode>()
            if (propagate.indexOf(FlashMode.OFF) >= 0) flashModeDummyList.add(FlashMode.OFF)
            if (propagate.indexOf(FlashMode.AUTO) >= 0) flashModeDummyList.add(FlashMode.AUTO)
            if (propagate.indexOf(FlashMode.ON) >= 0) flashModeDummyList.add(FlashMode.ON)
            if (propagate.indexOf(FlashMode.TORCH) >= 0) flashModeDummyList.add(FlashMode.TORCH)
            target.addAll(flashModeDummyList)
        }
    }

    /**
     * The order matters: torch off, mark not ready, stop preview, rebuild parameters on IO, resize
     * the container, then let the GL thread pick up the new preview. A 1920x1080 preview gives a
     * ratio of 1080 / 1920 = 0.5625.
     */
    fun changeCameraScaleOrQuality(ctx: Context, fullScreenGLSurfaceView: GLSurfaceView,parentView: AspectFrameLayout){
        coroutineScope.launch{
            try {
                turnOffTorch(ctx)

                isCameraReady = false

                refreshSettings()

                withContext(Dispatchers.IO) {
                    initCameraSetting(ctx)
                }

                // Set the container layout to the new preview ratio
                parentView.setAspectRatio(previewHeight.toDouble() / previewWidth)
                // Apply the change on the GL thread
                fullScreenGLSurfaceView.queueEvent(CameraTaskRunnable(this@MainCameraHelper, 0))


                // Any exception above skips this line, which leaves isCameraReady false.
                isCameraReady = true
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Advances the stored flash mode for the given side and mode to the next supported one and
     * saves it. An empty list for that slot returns early, with no save, no parameter change and
     * no dispatch. initCameraSetting calls this with isTouch false to replace a stored mode the
     * device lacks.
     */
    fun setFlashMode(context: Context, isTouch: Boolean, isBackCamera: Boolean,isPhotoModel: Boolean) {
        val flashModel = CameraSettings.getInstance(context).cameraFlashModel
        var nextMode = FlashMode.OFF

        if (isBackCamera) {
            if (isPhotoModel) {
                if (backPhotoFlashModes.size <= 0)
                    return

                nextMode = nextFlashMode(
                    backPhotoFlashModes,
                    flashModel.backPhotoFlash
                )
                flashModel.backPhotoFlash = nextMode
            } else {
                if (backVideoFlashModes.size <= 0)
                    return

                nextMode = nextFlashMode(
                    backVideoFlashModes,
                    flashModel.backVideoFlash
                )

                flashModel.backVideoFlash = nextMode
            }
        } else {
            if (isPhotoModel) {
                if (frontPhotoFlashModes.size <= 0)
                    return

                nextMode = nextFlashMode(frontPhotoFlashModes, flashModel.frontPhotoFlash)
                flashModel.frontPhotoFlash = nextMode
            } else {
                if (frontVideoFlashModes.size <= 0)
                    return

                nextMode = nextFlashMode(frontVideoFlashModes, flashModel.frontVideoFlash)
                flashModel.frontVideoFlash = nextMode
            }
        }

        // The mode actually applied is picked from the current cameraWhich setting, not from
        // isBackCamera, so it can come from a different slot than the one just advanced.
        CameraSettings.getInstance(context).cameraFlashModel = flashModel
        try {
            val flashMode: FlashMode
            flashMode = if (CameraSettings.getInstance(context).cameraWhich === CameraFacing.BACK) {
                if (isPhotoModel) flashModel.backPhotoFlash else flashModel.backVideoFlash
            } else {
                if (isPhotoModel) flashModel.frontPhotoFlash else flashModel.frontVideoFlash
            }

            // Analytics are logged only for user taps, under a page-specific event name.
            if (isTouch) {
                if (isShootingPage) {
                    EventValidator.logEvent(
                        context,
                        "shooting_page",
                        "flash_" + flashMode.value
                    )
                } else {
                    EventValidator.logEvent(
                        context,
                        "click_main",
                        "FlashType_" + flashMode.value
                    )
                }
            }
            val cam = camera
            if (cam != null) {
                val p = cam.getParameters()
                p.flashMode = flashMode.value
                cam.setParameters(p)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        val b = panelController

        // The panel is refreshed with type 0 on every path past the early returns, even when
        // applying parameters failed.
        b.dispatchFlashType(0)
    }

    /**
     * Rebuilds the size tables and flash list for the current camera, then applies the preview
     * size, recording hint, FPS range and error callback, and records the resulting preview size.
     * It runs on the IO dispatcher from openCamera or changeCameraScaleOrQuality. With no camera,
     * the tables keep their previous contents, and the later parameter step throws on camera!! and
     * is recorded.
     */
    suspend fun initCameraSetting(ctx: Context){
        prepareCameraSizes()
        val cam = camera
        val flt = panelController
        val videoMode = videoSizes
        val photoMode = photoSizes
        val previewMode = previewSizes
        if (cam != null) {
            try {
                val parametters = cam.getParameters()
                val mcaptureP = ArrayList<Camera.Size>()
                // Photo candidates are landscape picture sizes whose aspect ratio equals that of
                // some preview size, compared by cross-multiplying. For example, 4000x3000 against
                // 640x480 gives 4000*480 = 640*3000 = 1920000, so it is kept.
                if (CameraSettings.getInstance(ctx).cameraModel == CaptureMode.PHOTO) {
                    val pictures = parametters.supportedPictureSizes
                    for (sz in pictures) {
                        val checkerPrev = parametters.supportedPreviewSizes
                        for (prevSize in checkerPrev) {
                            // Same aspect ratio as a supported preview size
                            if (sz.width * prevSize.height == prevSize.width * sz.height
                            && sz.width >= sz.height){
                                mcaptureP.add(sz)
                                break
                            }
                        }
                    }
                } else {
                    // Video candidates are landscape video sizes that exactly equal a preview
                    // size. The preview sizes stand in when the device reports no separate video
                    // sizes.
                    var videos = parametters.supportedVideoSizes
                    if (videos == null || videos.size == 0) videos = parametters.supportedPreviewSizes
                    for (sz in videos) {
                        val prevs = parametters.supportedPreviewSizes
                        for (prev in prevs) {
                            if (sz.width == prev.width &&
                                sz.height == prev.height &&
                                sz.width >= sz.height
                            ) {
                                mcaptureP.add(sz)
                                break
                            }
                        }
                    }
                }

                // Ascending area order is what lets fillQualitySizes take LOW from the front and
                // High from the back.
                if (mcaptureP.size > 1) {
                    mcaptureP.sortWith { a, b -> a.width * a.height - b.width * b.height }
                }

                // Preview table: candidates under 640*480 = 307200 pixels, or all candidates if
                // none are that small. The returned list becomes the fallback for the next two
                // tables. An empty candidate list throws here, so the photo and video tables keep
                // their old entries.
                val previewSizes =
                    MainCameraHelper.Companion.fillQualitySizes(
                        mcaptureP,
                        mcaptureP,
                        previewMode
                    ) { it.width * it.height < 640 * 480 }

                // This table takes only square sizes, and the next one only non-square landscape
                // sizes; each falls back to the preview list when nothing matches.
                MainCameraHelper.Companion.fillQualitySizes(mcaptureP, previewSizes, photoMode) { s ->
                    s.width == s.height
                }
                MainCameraHelper.Companion.fillQualitySizes(
                    mcaptureP,
                    previewSizes,
                    videoMode
                ) { s -> s.height != s.width && s.width >= s.height }
            }catch (e: Exception) {
                e.printStackTrace()
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            // Supported flash modes
            val flashCamera = camera!!
            var flashModes: List<String>? = null
            try {
                flashModes = flashCamera.getParameters().getSupportedFlashModes()
            } catch (ex: Exception) {
                ex.printStackTrace()
                try {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }

            val cbf = frontPhotoFlashModes
            val cbf2 = frontVideoFlashModes
            val photoMode_F = backVideoFlashModes
            val flashMode_3 = backPhotoFlashModes
            // A device reporting one flash mode or none is treated as having no flash. All four
            // lists are cleared and the panel gets type 8 instead of 0.
            if ((flashModes != null) && (flashModes.size > 1)) {
                if (CameraSettings.getInstance(ctx).cameraWhich === CameraFacing.BACK) {
                    if (CameraSettings.getInstance(ctx).cameraModel == CaptureMode.PHOTO) {
                        MainCameraHelper.Companion.filterFlashModes(true, flashMode_3, flashModes)
                        // A stored mode missing from the refreshed list gets indexOf -1, so
                        // setFlashMode moves it to the list's first entry. For example, stored
                        // TORCH with [OFF, ON] supported becomes OFF.
                        if (flashMode_3.indexOf(
                                CameraSettings.getInstance(ctx).cameraFlashModel
                                    .backPhotoFlash
                            ) < 0
                        ) {
                            setFlashMode(ctx, false, true, true)
                        }
                    } else {
                        MainCameraHelper.Companion.filterFlashModes(false, photoMode_F, flashModes)
                        if (photoMode_F.indexOf(
                                CameraSettings.getInstance(ctx).cameraFlashModel
                                    .backVideoFlash
                            ) < 0
                        ) {
                            setFlashMode(ctx, false, true, false)
                        }
                    }
                } else {
                    if (CameraSettings.getInstance(ctx).cameraModel == CaptureMode.PHOTO) {
                        MainCameraHelper.Companion.filterFlashModes(true, cbf, flashModes)
                        if (cbf.indexOf(
                                CameraSettings.getInstance(ctx).cameraFlashModel
                                    .frontPhotoFlash
                            ) < 0
                        ) {
                            setFlashMode(ctx, false, false, true)
                        }
                    } else {
                        MainCameraHelper.Companion.filterFlashModes(false, cbf2, flashModes)
                        if (cbf2.indexOf(
                                CameraSettings.getInstance(ctx).cameraFlashModel
                                    .frontVideoFlash
                            ) < 0
                        ) {
                            setFlashMode(ctx, false, false, false)
                        }
                    }
                }
                flt.dispatchFlashType(0)
            } else {
                flashMode_3.clear()
                photoMode_F.clear()
                cbf.clear()
                cbf2.clear()
                flt.dispatchFlashType(8)
            }
        }

        val quality = CameraSettings.getInstance(ctx).resultQualityType
        var quality_size: Camera.Size? = null
        // In PHOTO mode the scalePhotoType position picks the table: 0 the square table, 1 the
        // preview table, 2 the non-square table. VIDEO mode always uses the non-square table.
        if (CameraSettings.getInstance(ctx).cameraModel === CaptureMode.PHOTO) {
            // The size table follows the position of the photo scale type
            quality_size = when (CameraSettings.getInstance(ctx).scalePhotoType.ordinal) {
                0 -> photoMode[quality]
                1 -> previewMode[quality]
                2 -> videoMode[quality]
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            quality_size = videoMode[quality]
        }
        var width = 0
        var height = 0
        // A missing table entry leaves width and height at 0, and the CameraParamUtils helpers and
        // layout task receive 0x0.
        if (quality_size != null) {
            width = quality_size.width
            height = quality_size.height
        }
        try {
            val params = camera!!.getParameters()
            params.jpegQuality
            if (CameraSettings.getInstance(ctx).cameraModel === CaptureMode.VIDEO) {
                CameraParamUtils.setPreviewSizeForVideo(params, width, height)
                params.setRecordingHint(true)
                CameraParamUtils.selectFpsRange(params)
            } else {
                CameraParamUtils.setClosestPreviewSize(params, width, height)
                params.setRecordingHint(false)
                val fpsRange = IntArray(2)
                val fpsList = params.supportedPreviewFpsRange
                // Picks the FPS range with the widest span. From [15000,30000] and [30000,30000],
                // it picks 15000-30000 (span 15000). When every span is 0, the current range is
                // left unchanged.
                var biggestfrom = 30000
                var biggestto = 0
                var biggestdistance = 0
                for (range in fpsList) {
                    val diff = range[1] - range[0]
                    if (diff > biggestdistance) {
                        biggestfrom = range[0]
                        biggestto = range[1]
                        biggestdistance = diff
                    }
                }
                if (biggestdistance > 0) {
                    params.setPreviewFpsRange(biggestfrom, biggestto)
                } else {
                    params.getPreviewFpsRange(fpsRange)
                }
            }
            camera!!.setErrorCallback(
                CameraErrorCallback()
            )
            camera!!.setParameters(params)
            // Read back after setParameters, because the device may use a different preview size
            // than the quality size requested.
            val size = params.previewSize
            previewWidth = size.width
            previewHeight = size.height
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }


        // Lay out the preview container for the chosen size
        val activity = flt.activity
        // The layout task gets the quality table size, not the applied preview size, and runs on
        // the main thread in the activity's lifecycle scope.
        activity.lifecycleScope.launchOnMain { OpenCameraLayoutTask(activity, width, height).run() }
    }

    suspend fun updateRecordingState(context: Context){
        val state = pendingState

        // States 1 and 4 only update isRecording, which is true only for 1. Any other state, such
        // as the 2 left by restartCamera, reopens the camera on IO and then marks it ready.
        if (state != 4 && state != 1) {
            withContext(Dispatchers.IO) {
                openCamera(context)
                setCameraReady(true)
            }
        } else {
            isRecording = state == 1
        }
    }

    /**
     * Releases the camera and leaves it null. pendingState is 1 during the release and 2
     * afterwards, even on failure, so a later updateRecordingState reopens it. isCameraReady
     * returns to true although no camera is open until then.
     */
    suspend fun restartCamera(context: Context) {
        if (camera == null) return
        try {
            isCameraReady = (false)
            setState(1)
            withContext(Dispatchers.IO) {
                try {
                    if (camera != null) {
                        camera!!.stopPreview()
                        camera!!.release()
                    }
                    camera = null
                } catch (e: Exception) {
                    try {
                        camera?.release()
                    } catch (_: Exception) {
                    }
                    camera = null
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            setState(2)
            withContext(Dispatchers.Main) {
                isCameraReady = true
            }
        } catch (ex: java.lang.Exception) {
            setState(2)
        }
    }

    /**
     * Re-applies the camera's own current parameters. Any failure, including a null camera through
     * the !! call, is swallowed, so this never throws.
     */
    suspend fun prepareCameraSizes() {
        withContext(Dispatchers.IO) {
            try {
                camera!!.setParameters(camera!!.getParameters())
            } catch (ex: java.lang.Exception) {
            }
        }
    }

    /**
     * Sets the JPEG rotation from the sensor orientation and the anchor side. Example: back camera
     * with orientation 90 and anchor position 1 (270) gives (90 + 270) % 360 = 0. A front camera
     * with orientation 270 and anchor 3 (90) gives 180, or 0 when ad is true. All errors,
     * including a missing camera, are ignored.
     */
    fun setCameraRotation(anchorSide: AnchorSide, facing: CameraFacing, ad: Boolean) {
        try {
            val params: Camera.Parameters = camera!!.getParameters()
            val screenOrientationDegrees: Int = cameraInfo.orientation
            // Degrees by the position of the anchor side
            val degrees: Int = when (anchorSide.ordinal) {
                0 -> 0
                1 -> 270
                2 -> 180
                3 -> 90
                else -> throw NoWhenBranchMatchedException()
            }
            val rotation = if (facing == CameraFacing.FRONT)
                (if (!ad) (screenOrientationDegrees - degrees + 360) % 360 else (screenOrientationDegrees - degrees + 180) % 360)
            else
                (screenOrientationDegrees + degrees) % 360
            params.setRotation(if (degrees == rotation) degrees else rotation)
            // The same rotation is also written under the raw "rotation" key of the parameter
            // string.
            params.set("rotation", rotation)
            camera!!.setParameters(params)
            return
        } catch (ignored: java.lang.Exception) {
        }
        return
    }

    /**
     * Like setCameraReady, it always writes pendingState on the main thread, switching there when
     * called from another thread.
     */
    suspend fun setState(state: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pendingState = state
        } else {
            withContext(Dispatchers.Main) {
                pendingState = state
            }
        }
    }
}
