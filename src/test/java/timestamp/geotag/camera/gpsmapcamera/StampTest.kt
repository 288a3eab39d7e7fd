package timestamp.geotag.camera.gpsmapcamera

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Location
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import app.address.FlagUpdater
import app.address.LocationAddressCache
import app.billing.BillingManager
import app.card.ClockWidget
import app.address.MultiClickListener
import app.address2.CropLogoSaveTask
import app.address2.DateFormatClickListener
import app.address2.LogoFitTarget
import app.address2.StampBitmapTarget
import app.address2.StampContentsItem
import app.camera.media.FileHelper
import app.dialog.DateFormatPanel
import app.dialog.TextInputDialog
import app.discount.InputTransform
import app.settings.StampSettings
import app.stamp2.UriClickListener
import app.model.StampPosition
import app.temperature.TempFileKind
import dialog.MissingPicInfoDialog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import security.SignatureCrypto
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.stamp.weather.data.WeatherResponse
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import com.google.gson.Gson
import weather.WeatherFetchTask
import weather.WeatherHelper
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The stamp editor and album/template stamping. StampActivity, EditStampTitleActivity, EditDateFormatActivity,
 * LocationActivity and UploadingActivity check the app's signature in onCreate: their jobs are tested behind
 * it, at the fragment, dialog, panel, task or cache the screen drives. The editor's list rows themselves are not
 * laid out here: their binding parses a blanked colour literal.
 */
@RunWith(RobolectricTestRunner::class)
class StampTest {

    private val app = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<*>>()

    /** The album editor stops its settings being stored while it is open: close what a test opened. */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for work the app hands to background threads (AsyncTask pool, IO dispatcher), then runs the main looper. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50); idle()
        }
    }

    /** A plain JPEG without EXIF (no date, no place). */
    private fun photo(width: Int = 120, height: Int = 80): File {
        val file = File(app.cacheDir, "album_${System.nanoTime()}.jpg")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    private fun stampFiles() = File(FileHelper.stampDir).listFiles().orEmpty().map { it.name }.toSet()

    /** The album editor, created and resumed (its window is not laid out). */
    private fun editor(path: String = photo().path): EditStampActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val intent = Intent(app, EditStampActivity::class.java).putExtra(EditStampActivity.EXTRA_IMAGE_PATH, path)
        val controller = Robolectric.buildActivity(EditStampActivity::class.java, intent).create().start().resume()
        opened += controller
        idle()
        return controller.get()
    }

    private fun fragment(activity: EditStampActivity) =
        activity.supportFragmentManager.findFragmentByTag(EditStampActivity.PERMISSION_TAG) as StampFragment

    private fun item(fragment: StampFragment, subTitle: Int): StampContentsItem {
        fragment.refreshOptionList()
        val text = fragment.getString(subTitle)
        return fragment.adapter.items.filterIsInstance<StampContentsItem>().first { it.subTitle == text || it.title == text }
    }

    /** the editor's coordinates row turns the coordinates line of the stamp on and off. */
    @Test
    fun editorRowTogglesItsSetting() {
        val fragment = fragment(editor())
        val row = item(fragment, R.string.option_tab_coordinates)
        val before = fragment.stampSettings.stampCoordinateIsOpen
        row.listener!!.invoke(View(app), row)
        assertEquals(!before, fragment.stampSettings.stampCoordinateIsOpen)
        assertEquals(!before, item(fragment, R.string.option_tab_coordinates).switchOn)
    }

    /** the title typed in the title dialog is saved; an unchanged text is not submitted. */
    @Test
    fun stampTitleConfirmedIsSaved() {
        var result: String? = null
        val dialog = TextInputDialog(app, "Old", false, 50, false) { result = it }
        dialog.currentInput = "Trip to the lake"
        MultiClickListener(dialog, 5).onClick(View(app))
        assertEquals("Trip to the lake", result)
        assertEquals("Trip to the lake", StampSettings.getInstance(app).stampTitleString)

        result = null
        val unchanged = TextInputDialog(app, "Same", false, 50, false) { result = it }
        unchanged.currentInput = "Same"
        MultiClickListener(unchanged, 5).onClick(View(app))
        assertEquals(null, result)
    }

    /** a date format picked in the panel becomes the stamp's date format. */
    @Test
    fun dateFormatPickedIsUsedByTheStamp() {
        val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat)
        val panel = DateFormatPanel(ConstraintLayout(context), Date(0), "original", InputTransform(null, 1))
        panel.createContent(FrameLayout(context))
        val adapter = panel.adapter!!
        // the format types are blanked literals in this tree: the list holds what they give
        val picked = adapter.items.first()
        DateFormatClickListener(picked, adapter).onClick(View(context))
        assertTrue(panel.hasChanges())
        panel.apply(context)
        assertEquals(picked.dateType, StampSettings.getInstance(app).dateFormatType)
    }

    /** a location's address (what the geocoder hands AddressUpdater) becomes the stamp's address line. */
    @Test
    fun locationAddressReachesTheStamp() {
        val location = Location("gps").apply { latitude = 50.8; longitude = -1.09; altitude = 12.0 }
        LocationAddressCache.onLocationChanged(app, location, Locale.US)
        assertTrue(LocationAddressCache.coordinates.isNotEmpty())
        assertEquals(String.format("%.1f", 12.0) + "m", LocationAddressCache.getAltitudeText())

        // Robolectric's geocoder answers only on an instance a test holds: hand the cache its answer
        val address = Address(Locale.US).apply {
            setAddressLine(0, "1 Harbour Road, Portsmouth")
            thoroughfare = "Harbour Road"; locality = "Portsmouth"; countryName = "United Kingdom"
            latitude = 50.8; longitude = -1.09
        }
        LocationAddressCache.collectAddresses(app, listOf(address))
        assertTrue(LocationAddressCache.addressVos.any { it.address.contains("Harbour Road") })
        // with no feature name, the street and city make the city-and-place line
        assertEquals("Harbour Road Portsmouth", LocationAddressCache.addressMap["cityAndFeatureName"])
        assertTrue(LocationAddressCache.getAddressForContext(app).isNotEmpty())
        // the editor's own formatter takes an address that names a city alone
        val activity = editor()
        activity.getStampState().fillFromAddresses(activity, listOf(Address(Locale.US).apply { locality = "Portsmouth" }))
    }

    /** the cropped logo is saved as a PNG and becomes the stamp's logo. */
    @Test
    fun croppedLogoIsSavedAndUsed() {
        val intent = Intent(app, CropLogoActivity::class.java).putExtra(CropLogoActivity.extraImagePath, photo().path)
        val activity = Robolectric.buildActivity(CropLogoActivity::class.java, intent).setup().get()
        activity.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); layout(0, 0, 480, 800) }
        idle()
        // what Glide hands the crop screen's target once the picked photo is decoded
        LogoFitTarget(activity, activity.getCropImageView()).onResourceReady(BitmapDrawable(app.resources, BitmapFactory.decodeFile(photo().path)), null)
        CropLogoSaveTask(activity, "logo_test.png").onResourceReady(BitmapFactory.decodeFile(photo().path), null)
        val logo = File(app.filesDir, "logo/logo_test.png")
        assertTrue(logo.length() > 0)
        assertEquals(logo.absolutePath, StampSettings.getInstance(app).stampLogoUri)
        assertTrue(StampSettings.getInstance(app).stampLogoIsOpen)
        assertTrue(activity.isFinishing)
    }

    /** an album photo without EXIF shows the missing-info dialog; saving writes a new stamped JPEG. */
    @Test
    fun albumPhotoIsStampedAndSaved() {
        val path = photo().path
        val activity = editor(path)
        assertTrue(ShadowDialog.getLatestDialog() is MissingPicInfoDialog)
        assertTrue(activity.showHintDialog)

        val before = stampFiles()
        StampBitmapTarget(activity, 120, path, activity).onResourceReady(BitmapFactory.decodeFile(path), null)
        settle { (stampFiles() - before).isNotEmpty() && activity.emptyStateView.value.visibility == View.VISIBLE }
        val saved = (stampFiles() - before).single()
        assertNotNull(BitmapFactory.decodeFile(File(FileHelper.stampDir, saved).path))
        assertEquals(View.VISIBLE, activity.emptyStateView.value.visibility)
    }

    /** An album photo with EXIF date, place and altitude is saved from the editor, its stamp in the chosen bottom-left corner. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun albumPhotoWithExifIsSavedWithTheStampInItsCorner() {
        StampSettings.getInstance(app).stampPosition = StampPosition.LEFT_BOTTOM
        StampSettings.getInstance(app).stampTitleString = "Harbour" // the date formats are blanked literals here
        val path = photo(600, 600).path
        ExifInterface(path).apply {
            setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 10:20:30")
            setLatLong(50.8, -1.09)
            setAltitude(12.0)
            saveAttributes()
        }
        val activity = editor(path)
        assertFalse(activity.showHintDialog)

        // the save's target gets the photo as a decoder hands it: immutable
        val before = stampFiles()
        val decoded = File(path).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        StampBitmapTarget(activity, 600, path, activity).onResourceReady(decoded, null)
        settle { (stampFiles() - before).isNotEmpty() && activity.emptyStateView.value.visibility == View.VISIBLE }
        val saved = File(FileHelper.stampDir, (stampFiles() - before).single()).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        fun stampIn(rows: IntRange) = rows.any { y -> (0 until saved.width step 4).any { x -> Color.blue(saved.getPixel(x, y)) < 170 } }
        assertFalse(stampIn(0 until saved.height / 2))
        assertTrue(stampIn(saved.height / 2 until saved.height))
    }

    /** The album editor's watermark offer: its popup opens the subscription screen; the save asked for runs on return. */
    @Test
    fun watermarkOfferOpensSubscriptionAndDismissEnds() {
        val activity = editor()
        activity.findViewById<View>(R.id.vWatermark).performClick()
        assertTrue(activity.hintVisible)
        val popup = shadowOf(app).latestPopupWindow!!
        popup.contentView.performClick()
        assertFalse(popup.isShowing)
        assertFalse(activity.hintVisible)
        assertTrue(activity.hasPendingSave)
        assertEquals(SubscribeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // back from the subscription screen with the subscription: the pending save runs
        BillingManager.markPurchased("premium.yearly")
        opened.last().pause().resume()
        assertFalse(activity.hasPendingSave)
        assertTrue(activity.viewModel.toggleFlag.value)
    }

    /** the template screen lists the registered template cards. */
    @Test
    fun templateScreenListsItsCards() {
        val activity = Robolectric.buildActivity(StampTemplateActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_template)
        settle { (list.adapter?.itemCount ?: 0) > 1 }
        assertTrue(list.adapter!!.itemCount > 1)
        // the clock card's hour runs 12, 1 … 11
        val clock = FrameLayout(app).apply { addView(TextView(app).apply { id = R.id.main_title }) }
        ClockWidget.updateTime(app, Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 5) }.timeInMillis, clock)
        assertTrue(clock.findViewById<TextView>(R.id.main_title).text.startsWith("12:05"))
    }

    /** a free template applied to a photo saves a new JPEG; a premium one opens the subscription offer. */
    @Test
    fun templateAppliedSavesOrOffersSubscription() {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        EditTemplateActivity.start(caller, Uri.fromFile(photo()), null, false)
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(EditTemplateActivity::class.java, intent).setup().get()
        settle { EditTemplateActivity.getSelectedImagePath(activity).isNotEmpty() && activity.getStampViewModel().uiState.value.templateList.isNotEmpty() }
        val templates = activity.getStampViewModel().uiState.value.templateList

        activity.gotoSaveImageToStorage(templates.first { it.needSubscribeForTemplate })
        assertEquals(SubscribeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val before = stampFiles()
        activity.gotoSaveImageToStorage(templates.first { !it.needSubscribeForTemplate })
        settle { (stampFiles() - before).isNotEmpty() }
        assertTrue((stampFiles() - before).isNotEmpty())
    }

    /** a photo tapped in the picker goes on to the template editor with that photo. */
    @Test
    fun photoPickedOpensTheEditor() {
        val activity = Robolectric.buildActivity(SelectPhotoActivity::class.java,
            Intent(app, SelectPhotoActivity::class.java).putExtra(SelectPhotoActivity.EXTRA_ENTRY_TYPE, SelectPhotoActivity.TYPE_TEMPLATE)).setup().get()
        val uri = Uri.fromFile(photo())
        activity.adapter.setUris(listOf(uri))
        UriClickListener(activity.adapter, 1, 0, uri).onClick(View(activity))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(EditTemplateActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** the weather fetch the stamp launches asks the local weather server; its answer is the stamp's weather line. */
    @Test
    fun weatherServerAnswerFillsTheStampWeather() = MockWebServer().use { server ->
        server.start(Uri.parse(app.getString(R.string.weather_base_url)).port)
        // the answer's keys are blanked literals in this tree, so one value stands for every field
        val data = SignatureCrypto.encrypt(app, JSONObject().put("", JSONObject().put("", 21.4).toString()).toString())
        val answer = MockResponse().setBody(Gson().toJson(WeatherResponse(0, data, "")))
        // every request gets the answer, as the real server would (a fetch the renderer started earlier may ask too)
        server.dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = answer }
        LocationAddressCache.lastLocation = Location("gps").apply { latitude = 50.8; longitude = -1.09 }
        WeatherHelper.weatherData = null
        runBlocking { withTimeout(20_000) { WeatherFetchTask(FlagUpdater(1), app)(this) } }

        val request = server.takeRequest()
        assertEquals("POST /v1/timestampcamera/platform/current_weather", "${request.method} ${request.path}")
        assertEquals("text/plain", request.getHeader("Content-Type"))
        assertNotNull(request.getHeader("modetype"))
        // the body is the app's encrypted JSON; its blanked keys leave the last field, the longitude
        assertEquals(-1.09, JSONObject(SignatureCrypto.decrypt(app, request.body.readUtf8())).getDouble(""), 0.0)
        assertTrue(WeatherHelper.fetched)
        assertEquals(21, WeatherHelper.weatherData!!.temperature)
        assertEquals("21", WeatherHelper.formatTemperature(TempFileKind.TEMP_C, WeatherHelper.weatherData!!.temperature))
        assertEquals("69", WeatherHelper.formatTemperature(TempFileKind.TEMP_F, WeatherHelper.weatherData!!.temperature))
    }

    /** a weather server that answers with an error ends the fetch as failed, with no weather. */
    @Test
    fun weatherServerErrorEndsTheFetch() = MockWebServer().use { server ->
        server.start(Uri.parse(app.getString(R.string.weather_base_url)).port)
        server.dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500) }
        LocationAddressCache.lastLocation = Location("gps").apply { latitude = 50.8; longitude = -1.09 }
        WeatherHelper.weatherData = null
        WeatherHelper.failed = false
        runBlocking { withTimeout(10_000) { WeatherFetchTask(FlagUpdater(1), app)(this) } }
        assertTrue(WeatherHelper.failed)
        assertNull(WeatherHelper.weatherData)
    }
}
