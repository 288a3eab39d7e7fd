/*
 * Robolectric tests of the main camera page: shutter and timer, stamping, aspect, keep-original,
 * video recording, quick settings, flash, compass, camera switching, the rating prompt, the
 * settings screen and low storage. SolidColourCamera stands behind android.hardware.Camera: its
 * shutter hands back a solid blue JPEG, and its parameters offer four flash modes.
 * ImmediateGLSurfaceView runs queued GL events on the calling thread, and CompletingMediaScanner
 * is added only by the tests that need scan callbacks. @Before fixes settings and storage. Each
 * test then opens MainActivity, waits for its camera, clicks controls and polls files, settings
 * and views until the page's delayed work shows.
 */
package timestamp.geotag.camera.gpsmapcamera

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.address.CheckModeHelper
import app.address.RatePromptHelper
import app.address2.StampColorListener
import app.callbacks2.StampRenderer
import app.camera.media.FileHelper
import app.camera.support.SettingViewHolder
import app.model.AnchorSide
import app.model.AspectMode
import app.model.CameraFacing
import app.model.CaptureMode
import app.model.FlashMode
import app.model.FlashSettings
import app.model.ShootingMode
import app.settings.CameraSettings
import app.settings.StampSettings
import app.settings.UserPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowGLSurfaceView
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The camera device here: Robolectric's camera, whose shutter hands the app a JPEG of one solid colour. */
@Implements(Camera::class)
class SolidColourCamera : ShadowCamera() {
    /**
     * Robolectric injects the Camera object behind this shadow; it is passed back with each JPEG.
     */
    @RealObject
    lateinit var camera: Camera

    /**
     * Adds four flash modes to the parameters the base shadow returns, so the flash button has
     * modes to step through.
     */
    @Implementation
    override fun getParameters(): Camera.Parameters = super.getParameters().also {
        Shadow.extract<ShadowCamera.ShadowParameters>(it).setSupportedFlashModes("off", "auto", "on", "torch")
    }

    /**
     * Encodes a 480×640 frame filled with Color.BLUE as a quality-95 JPEG. It fires the shutter
     * callback, then the JPEG callback; the raw callback is never called.
     */
    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        val frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val out = ByteArrayOutputStream()
        frame.compress(Bitmap.CompressFormat.JPEG, 95, out)
        shutter?.onShutter()
        jpeg?.onPictureTaken(out.toByteArray(), camera)
    }
}

/** The GL device here: no GL thread, so the events the page queues for it run at once. */
@Implements(GLSurfaceView::class)
class ImmediateGLSurfaceView : ShadowGLSurfaceView() {
    /**
     * Runs the event at once on the caller, so anything the page queues for the renderer happens
     * before the call that queued it returns.
     */
    @Implementation
    fun queueEvent(r: Runnable) = r.run()
}

/** The media scanner here: it reports each scan done at once, with the file's uri. */
@Implements(MediaScannerConnection::class)
class CompletingMediaScanner {
    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>?, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            paths?.forEach { callback?.onScanCompleted(it, Uri.fromFile(File(it))) }
        }
    }
}

/**
 * Native graphics mode makes compress and decode handle real pixels, which the stamp checks read
 * back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SolidColourCamera::class, ImmediateGLSurfaceView::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Fixes every setting the shutter path reads: photo mode, no timer, 4:3, no kept original, the
     * back camera, default flash and a titled stamp. It also registers camera 0 as back-facing.
     */
    @Before
    fun photoModeNoTimerRoomyStorage() {
        CameraSettings.getInstance(app).cameraModel = CaptureMode.PHOTO
        CameraSettings.getInstance(app).delayedPhotoType = ShootingMode.DELAY_OFF
        CameraSettings.getInstance(app).scalePhotoType = AspectMode.SCALE_43
        StampSettings.getInstance(app).keepOriginPicture = false
        // the stamp's date formats are blanked literals in this tree: a title gives the stamp its text
        StampSettings.getInstance(app).stampTitleString = "Harbour"
        CameraSettings.getInstance(app).cameraFlashModel = FlashSettings()
        CameraSettings.getInstance(app).cameraWhich = CameraFacing.BACK
        FileHelper.ensureStampDir()
        // 100000 total, free and available blocks for the stamp folder;
        // lowStorageWhileRecordingWarnsAndStops re-registers far smaller figures.
        ShadowStatFs.registerStats(FileHelper.stampDir, 100000, 100000, 100000)
        // the page asks for the microphone on entering video mode, under a permission name that is blanked
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    /**
     * Polls for up to 10 s of real time, idling the looper before each 50 ms sleep. A timeout just
     * returns, leaving the assertion to fail.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * setup() takes the page to resumed. The camera is not open at that point, so the controller's
     * camera is polled until it is set.
     */
    private fun openCamera(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.cameraController.camera != null }
        return activity
    }

    /**
     * Matches stamp_*.jpg, which includes stamp_origin_ originals. listFiles gives null when the
     * folder is missing, and the !! turns that into an exception.
     */
    private fun stampFiles() = File(FileHelper.stampDir).listFiles { f -> f.name.startsWith("stamp_") && f.name.endsWith(".jpg") }!!.toList()

    // written in full: the save task asks for a media scan once the file is closed
    private fun savedPhotos() = stampFiles().filter { it.path in ShadowMediaScannerConnection.getSavedPaths() }

    /**
     * Decodes the whole file; the result is null for bytes that are not an image.
     */
    private fun decode(file: File) = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * Picks video through the mode selector and waits until the stored capture mode has changed.
     */
    private fun switchToVideo(activity: MainActivity) {
        activity.modeSelector.setPhotoSelected(false, true)
        waitFor { CameraSettings.getInstance(app).cameraModel == CaptureMode.VIDEO }
    }

    @Test
    fun shutterSavesAStampedPhotoInThePhotoFolder() {
        val activity = openCamera()
        // Old shots are removed first so single() below sees only this test's photo.
        stampFiles().forEach { it.delete() }
        (activity.shutterButton.value as View).performClick()
        waitFor { savedPhotos().isNotEmpty() }

        val bitmap = decode(savedPhotos().single())
        assertNotNull(bitmap)
        // Samples every 4th pixel both ways for one that is not near pure blue: red or green above
        // 80, or blue below 170. The bounds leave room for JPEG noise on the blue frame, so a hit
        // means something was drawn over it.
        val stamped = (0 until bitmap.height step 4).any { y ->
            (0 until bitmap.width step 4).any { x -> bitmap.getPixel(x, y).let { Color.red(it) > 80 || Color.green(it) > 80 || Color.blue(it) < 170 } }
        }
        assertTrue("the stamp is drawn over the solid frame", stamped)

        // names run to the second: a shot in a later second is a second file
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Waits until the name the helper would give now differs from the first photo's path. The
        // clock is then in a new second, and the second shot cannot reuse the first file name.
        waitFor { FileHelper.newStampFileName() != savedPhotos().single().path }
        (activity.shutterButton.value as View).performClick()
        waitFor { savedPhotos().size == 2 }
        assertEquals(2, savedPhotos().size)
    }

    // after a saved photo, back on the camera: the rating prompt on the first check of a run, none once rated
    @Test
    @Config(shadows = [CompletingMediaScanner::class])
    fun ratePromptShowsOnReturnAfterASavedPhotoUnlessRated() {
        // Built by hand rather than through openCamera because the controller is needed to pause
        // and resume.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { controller.get().cameraController.camera != null }
        // The prompt's flags are static, so they are reset here. With backTakeCount true the
        // return below must show no dialog; the second round sets it to false and expects one.
        RatePromptHelper.ratePending = false
        RatePromptHelper.rateShown = false
        UserPrefs.getInstance(app).stampGuideShowed = 0
        UserPrefs.getInstance(app).backTakeCount = true
        (controller.get().shutterButton.value as View).performClick()
        // The saved photo marks the prompt as pending; the pause and resume below then run the
        // check.
        waitFor { RatePromptHelper.ratePending }

        controller.pause().resume()
        assertNull(ShadowDialog.getLatestDialog())

        // rateShown is cleared again so the first round does not decide the second.
        RatePromptHelper.rateShown = false
        UserPrefs.getInstance(app).stampGuideShowed = 0
        UserPrefs.getInstance(app).backTakeCount = false
        controller.pause().resume()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The dialog's title view is found by its numeric id and must show the rating title
        // string.
        assertEquals(app.getString(R.string.rating_alert_dialog_title), ShadowDialog.getLatestDialog().findViewById<TextView>(2131296990).text.toString())
    }

    // the page's stamp: its date formatted, settings read as they are at the shot, the review, the editor's text colour
    @Test
    @Config(shadows = [CompletingMediaScanner::class])
    fun pageStampFollowsItsSettingsAndShotsOpenTheReview() {
        val activity = openCamera()
        stampFiles().forEach { it.delete() }
        // The page holds the formatted date, not the stored format pattern, so the two differ.
        assertNotEquals(StampSettings.getInstance(app).dateFormatType, activity.renderConfig.dateString)
        // Static, so it is set back to -1 once the review has opened; otherwise it would carry
        // into later tests.
        CheckModeHelper.cachedValueA = 1 // the remote setting take_camera_result, on
        val shutter = activity.shutterButton.value as View
        shutter.performClick()
        // Counted by file, not savedPhotos(): with CompletingMediaScanner in place,
        // ShadowMediaScannerConnection records no paths.
        waitFor { stampFiles().size == 1 }

        // keep original, turned on from the quick settings' confirm sheet while the page is open
        activity.flipImage.performClick()
        // flipImage opens the quick settings; the item at position 5 asks for confirmation in a
        // dialog before switching keep-original on.
        val list = activity.modeButtons
        // The row exists only once the RecyclerView has laid it out, hence the wait.
        waitFor { list.findViewHolderForAdapterPosition(5) != null }
        (list.findViewHolderForAdapterPosition(5) as SettingViewHolder).root.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_confirm).performClick()
        assertTrue(StampSettings.getInstance(app).keepOriginPicture)

        // a second shot, in a later second: saved with its original, then, a second on, the review of the shots
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Waits for the clock to reach a new second, so the second shot gets its own file name.
        waitFor { FileHelper.newStampFileName() != stampFiles().single().path }
        shutter.performClick()
        // A real 2.1 s sleep, rather than simulated time, lets the delayed opening of the review
        // come due before polling.
        Thread.sleep(2100)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(TakeCameraResultActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(stampFiles().any { it.name.startsWith("stamp_origin_") })
        // Puts the remote setting back to its off value for later tests.
        CheckModeHelper.cachedValueA = -1

        // the stamp editor over the page: a text colour chosen is the stamp's from now on
        // (its rows are not laid out: their binding parses a blanked colour literal)
        (activity.stampButton.value as View).performClick()
        // Commits the fragment the stamp button added, so it can be found by its tag.
        activity.supportFragmentManager.executePendingTransactions()
        val editor = activity.supportFragmentManager.findFragmentByTag(StampFragment.KEY_NEW_STAMP) as StampFragment
        // Turns the logo on in the editor's settings so the draws below include it.
        editor.stampSettings.stampLogoIsOpen = true
        val stamp = activity.stampRenderer.value as StampRenderer
        // A blank 480×640 canvas; the stamp is drawn at scale 1 once before and once after the
        // colour change.
        val frame = Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888))
        stamp.draw2(1f, frame)
        // Calls the editor's colour callback directly with red, as the colour picker would.
        StampColorListener(activity, editor).invoke(Color.RED)
        assertEquals(Color.RED, StampSettings.getInstance(app).stampTextColor)
        // the stamp's own logo is drawn once, in the new colour, as its background
        stamp.draw2(1f, frame)
        assertNull(stamp.logoImage.drawable)
    }

    @Test
    fun shutterFollowsTimerAspectAndKeepOriginal() {
        // A 3 s timer, a square aspect and keep-original together: one shot must give two files
        // once the countdown ends.
        CameraSettings.getInstance(app).delayedPhotoType = ShootingMode.DELAY_3S
        CameraSettings.getInstance(app).scalePhotoType = AspectMode.SCALE_11
        StampSettings.getInstance(app).keepOriginPicture = true
        val activity = openCamera()
        stampFiles().forEach { it.delete() }

        (activity.shutterButton.value as View).performClick()
        // Right after the click only the countdown shows, and no file exists yet.
        assertEquals(View.VISIBLE, activity.countdownLabel.visibility)
        assertTrue(stampFiles().isEmpty())
        // Moves simulated time through the three timer seconds; the capture then runs and is
        // polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor { savedPhotos().size == 2 }

        // Splits the two files by the stamp_origin_ prefix: one original and one stamped photo.
        val (original, stamped) = savedPhotos().partition { it.name.startsWith("stamp_origin_") }
        assertEquals(1, original.size)
        val photo = decode(stamped.single())
        // The 1:1 aspect leaves the stamped photo square.
        assertEquals(photo.width, photo.height)
    }

    @Test
    fun videoModeShutterStartsAndStopsARecording() {
        val activity = openCamera()
        switchToVideo(activity)
        val shutter = activity.shutterButton.value as View
        // the shown timer turns with the device
        activity.orientationMonitor.listener.onSensorChanged(SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(9f, 0f, 0f)).setTimestamp(0).build())
        // The reading (9, 0, 0) puts gravity along the device's x axis, and the duration view is
        // then anchored on the left.
        assertEquals(AnchorSide.LEFT, activity.durationView.orientation)

        // The first click in video mode starts recording: an encoder exists and the recording
        // badge shows.
        shutter.performClick()
        assertNotNull(activity.renderer.videoEncoder)
        assertEquals(View.VISIBLE, activity.recordingBadge.visibility)
        // Polls until the shown duration reaches one second, formatted as "00:01".
        waitFor { activity.durationView.durationText.text == "00:01" }
        assertEquals("00:01", activity.durationView.durationText.text)

        // The second click stops recording: the encoder is back to null and the page's mode is 0.
        shutter.performClick()
        assertNull(activity.renderer.videoEncoder)
        assertEquals(0, activity.currentMode)
    }

    @Test
    fun quickSettingsGridItemTogglesTheGridOverThePreview() {
        val activity = openCamera()
        // The click must flip the stored grid setting, whatever it was; before decides which
        // visibility is expected.
        val before = CameraSettings.getInstance(app).isAssistiveGrid
        activity.flipImage.performClick()
        val list = activity.modeButtons
        waitFor { list.visibility == View.VISIBLE && list.findViewHolderForAdapterPosition(2) != null }

        // Position 2 is checked to be the grid item by its title before it is clicked.
        val item = list.findViewHolderForAdapterPosition(2) as SettingViewHolder
        assertEquals(app.getString(R.string.track_control_horizontal_leveling), item.title.text)
        item.root.performClick()
        waitFor { CameraSettings.getInstance(app).isAssistiveGrid != before }
        // One more idle lets the overlay follow the changed setting.
        shadowOf(Looper.getMainLooper()).idle()

        assertNotEquals(before, CameraSettings.getInstance(app).isAssistiveGrid)
        // With the grid on, the overlay is VISIBLE; with it off, the overlay is INVISIBLE rather
        // than GONE.
        assertEquals(if (before) View.INVISIBLE else View.VISIBLE, activity.assistiveGridLazy.value.visibility)
    }

    @Test
    fun flashButtonStepsToTheCamerasNextPhotoFlashMode() {
        val activity = openCamera()
        assertEquals(View.VISIBLE, activity.flashBtn.visibility)
        // From the default FlashSettings on the back camera, one click steps the photo flash to
        // ON. The camera's parameters then carry the matching "on" mode.
        activity.flashBtn.performClick()
        assertEquals(FlashMode.ON, CameraSettings.getInstance(app).cameraFlashModel.backPhotoFlash)
        assertEquals("on", activity.cameraController.camera!!.parameters.flashMode)
    }

    @Test
    fun compassListensOnlyWhileThePageIsShown() {
        // Both sensors are registered before the page is built, so its compass has sensors to
        // listen to.
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val compass = controller.get().orientationSensor
        // The same listener is registered while resumed, dropped on pause and registered again on
        // resume.
        assertTrue(sensors.hasListener(compass))
        controller.pause()
        assertFalse(sensors.hasListener(compass))
        controller.resume()
        assertTrue(sensors.hasListener(compass))
    }

    @Test
    fun switchButtonOpensTheFrontCamera() {
        // Adds a front-facing camera with id 1; the back camera is id 0, from @Before.
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = openCamera()
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())

        (activity.flipButton.value as View).performClick()
        // The switch opens the other camera later, not during the click, so the last opened id is
        // polled.
        waitFor { ShadowCamera.getLastOpenedCameraId() == 1 }

        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertEquals(CameraFacing.FRONT, CameraSettings.getInstance(app).cameraWhich)
    }

    // the page's start runs its signature check after laying out the list; the toggles sit behind further checks
    @Test
    fun settingsPageListsTheStoredSettingsThenItsCheckRefuses() {
        // Turned off before create(), so the sound row must show as not chosen.
        CameraSettings.getInstance(app).enableShutterSound = false
        val controller = Robolectric.buildActivity(CameraSettingsActivity::class.java)
        // Here any error other than the exit also yields null, and the assertion below fails
        // instead of the error being rethrown.
        val exit = try {
            AppExitTrap.run { controller.create() }
            null
        } catch (e: Throwable) {
            AppExitTrap.exitOf(e)
        }
        assertNotNull("the signature check ends the app here", exit)

        // The list was filled before the exit, so its adapter can be read. single() fails unless
        // exactly one row has the sound title.
        val adapter = controller.get().findViewById<RecyclerView>(R.id.rvSettings).adapter as app.discount.SettingsAdapter
        assertFalse(adapter.items.single { it.title == app.getString(R.string.sound) }.isChoose)
    }

    @Test
    fun lowStorageWhileRecordingWarnsAndStops() {
        val activity = openCamera()
        switchToVideo(activity)
        // Re-registers the stamp folder with 100 total blocks and 1 free, so starting a recording
        // meets the low-storage case.
        ShadowStatFs.registerStats(FileHelper.stampDir, 100, 1, 1)

        (activity.shutterButton.value as View).performClick()
        // The encoder going back to null marks that recording was stopped.
        waitFor { activity.renderer.videoEncoder == null }

        assertEquals(app.getString(R.string.camera_storage_low), ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, activity.recordingBadge.visibility)
    }
}
