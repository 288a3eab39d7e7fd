/*
 * Robolectric tests of the home-screen widgets, the system camera's cancel path, the widget guide,
 * and the gallery, detail and review screens. In @Before, MediaStoreHost is registered under the
 * MediaStore authority with no rows; shot() writes files and adds matching rows, and the screens'
 * media queries reach it. A delete is a request: the screen calls the provider, which records the
 * uris and returns a PendingIntent. The test then calls confirmDelete() to remove files and rows,
 * and hands the screen an OK result under the request code it waits for. Polling helpers pump the
 * main looper so coroutines and callbacks can finish.
 */
package timestamp.geotag.camera.gpsmapcamera

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.camera.media.FileHelper
import app.discount.SettingsFragment
import app.discount.WidgetGuideClickHandler
import app.gallery.ui.CameraResultCheckListener
import app.gallery.ui.CloseClickListener
import app.gallery.ui.GalleryItemClickListener
import app.gallery.ui.GalleryPagerAdapter
import app.gallery.ui.PhotoFragment
import app.gallery.ui.VideoFragment
import app.gallery.ui.deleteFileCoroutine
import feedback.ActionClickListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import androidx.viewpager.widget.ViewPager
import timestamp.geotag.camera.gpsmapcamera.page.gellery.ItemLongClickListener
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.BigQuickShotWidgetProvider
import timestamp.geotag.camera.gpsmapcamera.page.widget.QuickShotActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.SmallQuickShotWidgetProvider
import timestamp.geotag.camera.gpsmapcamera.page.widget.TakeCameraActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import java.io.File

/**
 * The gallery screens end the app at their signature checks in onCreate, so their tests
 * begin behind them: an activity object that has not run onCreate, showing its layout, drives the
 * adapters, handlers and coroutines the screen would. [MediaStoreHost] plays the device's media store.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryAndWidgetTest {

    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun phone() {
        // Reports a roomy data directory: 1,000,000 blocks, half of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        // The rows are static, so they are cleared before the provider is registered for this
        // test.
        MediaStoreHost.rows.clear()
        Robolectric.setupContentProvider(MediaStoreHost::class.java, MediaStore.AUTHORITY)
    }

    @Test
    fun widgetUpdateSetsAClickThatOpensQuickShot() {
        // Each widget is created with its own layout, and its background button is clicked; its
        // click must have started QuickShotActivity, for both providers.
        val host = shadowOf(AppWidgetManager.getInstance(app))
        for ((provider, layout, button) in listOf(
            Triple(BigQuickShotWidgetProvider::class.java, R.layout.ui_big_widget, R.id.widget_background_btn),
            Triple(SmallQuickShotWidgetProvider::class.java, R.layout.ui_small_widget, R.id.small_widget_background_btn)
        )) {
            val id = host.createWidget(provider, layout)
            host.getViewFor(id).findViewById<View>(button).performClick()
            assertEquals(QuickShotActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    // the quick-shot routing sits in QuickShotActivity.onCreate behind IapManager.initIAB's signature
    // check, and the system camera's photo URI needs a file name that is blanked; the cancel path is reachable
    @Test
    fun systemCameraCancelGoesHome() {
        val camera = Robolectric.buildActivity(TakeCameraActivity::class.java).setup().get()
        // A cancelled result with no data under request code 557 must start HomeActivity and
        // finish the screen.
        shadowOf(camera).callOnActivityResult(557, Activity.RESULT_CANCELED, null)
        assertEquals(HomeActivity::class.java.name, shadowOf(camera).nextStartedActivity.component!!.className)
        assertTrue(camera.isFinishing)
    }

    @Test
    fun settingsItemOpensTheWidgetGuide() {
        // the settings list is not laid out: its rows' SwitchCompat needs the lStar attribute the build's aapt lacks
        val host = Robolectric.buildActivity(FragmentActivity::class.java).create().start().get()
        // The fragment is committed at once onto a plain FragmentActivity, so the handler has an
        // attached fragment and a host.
        val settings = SettingsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        // Both view arguments are null, since no laid-out row exists.
        WidgetGuideClickHandler(settings, host).invoke(null, null) // the "timestamp" row's listener
        val guide = shadowOf(host).nextStartedActivity
        assertEquals(WidgetGuideActivity::class.java.name, guide.component!!.className)
        // The guide is built from the very intent that started it; its back button must then
        // finish it.
        val page = Robolectric.buildActivity(WidgetGuideActivity::class.java, guide).setup().get()
        page.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun galleryListsSelectsTwoSharesThemAndDeletes() {
        // Three files with different sizes and modified times: a.jpg is the newest (300), b.jpg
        // the oldest (100).
        val files = listOf(shot("a.jpg", 3, 300), shot("b.jpg", 1, 100), shot("c.jpg", 2, 200))
        val gallery = behindCheck(GelleryActivity::class.java)
        gallery.loadMedia()
        val adapter = gallery.adapter
        waitFor { adapter.items.size == 3 }

        // A long press on position 0 turns on selection mode; the clicks on positions 0 and 2 must
        // leave exactly two items selected.
        ItemLongClickListener(adapter, 0, adapter.items[0]).onLongClick(null) // selection mode
        GalleryItemClickListener(adapter, 0, adapter.items[0]).onClick(null)
        GalleryItemClickListener(adapter, 2, adapter.items[2]).onClick(null)
        // The selected items become content uris, which must all lie under the external images
        // uri.
        val chosen = adapter.getSelectedItems().map { it.toUri() }
        assertEquals(2, chosen.size)

        // the share's action, type and extra name are blanked, so no share app takes it here
        ActionClickListener(gallery, 4).onClick(null)
        assertEquals(app.getString(R.string.text_no_share_app), ShadowToast.getTextOfLatestToast())
        assertTrue(chosen.all { it.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) })

        // The delete reaches MediaStoreHost.call, which records the uris. confirmDelete then
        // removes those files, and the OK result under 1001 lets the list shrink to one item.
        gallery.gotoDeleteMedia(adapter.getSelectedItems())
        MediaStoreHost.confirmDelete()
        shadowOf(gallery).callOnActivityResult(1001, Activity.RESULT_OK, null)
        waitFor { adapter.items.size == 1 }
        // Of the three files, exactly one remains on disk.
        assertEquals(1, files.count { it.exists() })
    }

    // the chosen order is applied to the list and kept for the next visit
    @Test
    fun galleryOrderIsTheChosenOneAndKept() {
        // Write order, sizes and times are all mixed, so only sorting by name gives a, b, c: by
        // time the order would be a, c, b or b, c, a.
        shot("b.jpg", 30, 100); shot("a.jpg", 10, 300); shot("c.jpg", 20, 200)
        val gallery = behindCheck(GelleryActivity::class.java)
        // The order is set and saved before loading; a fresh activity must read it back as "name".
        gallery.adapter.ascending = "name"
        gallery.adapter.saveAscending()
        gallery.loadMedia()
        waitFor { gallery.adapter.items.size == 3 }
        assertEquals(listOf("a.jpg", "b.jpg", "c.jpg"), gallery.adapter.items.map { File(it.mediaInfo.path).name })
        assertEquals("name", behindCheck(GelleryActivity::class.java).adapter.ascending)
    }

    @Test
    fun detailPagesThroughPhotoAndVideoAndDeletes() {
        // A non-zero duration is what puts v.mp4 among the video rows of the provider's query.
        val photo = shot("p.jpg", 5, 200)
        val video = shot("v.mp4", 5, 100, duration = 3000)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The pager gets an id, which a ViewPager needs when a FragmentManager adapter adds its
        // pages.
        val pager = ViewPager(host).apply { id = R.id.pager }
        host.setContentView(pager)
        val pages = GalleryPagerAdapter(host.supportFragmentManager)
        // Items come from the same media query the app uses; the photo comes first and the video
        // second.
        pages.items.addAll(FileHelper.queryMediaFiles(app))
        pager.adapter = pages
        idle()
        assertTrue(pages.fragments[0] is PhotoFragment)
        pager.currentItem = 1
        idle()
        val player = pages.fragments[1] as VideoFragment
        // Pressing play must leave the video player set to play when ready.
        player.playButton.performClick()
        idle()
        assertTrue(player.player!!.playWhenReady)

        // the detail screen's delete, behind its check: the shown page goes to the media store's delete request
        val detail = behindCheck(GelleryDetailActivity::class.java)
        // The detail adapter is filled by hand with page 1, the video, shown. The delete coroutine
        // is then run to its end under runBlocking.
        detail.adapter.value.items.addAll(pages.items)
        detail.pager.adapter = detail.adapter.value
        detail.pager.currentItem = 1
        runBlocking { deleteFileCoroutine(detail, this) }
        MediaStoreHost.confirmDelete()
        // Request code 120 answers the detail screen's delete request. Only the shown video is
        // removed, and the photo remains.
        shadowOf(detail).callOnActivityResult(120, Activity.RESULT_OK, null)
        assertFalse(video.exists())
        assertTrue(photo.exists())
    }

    // the guide's arrow, the gallery's select buttons and the detail's delete control, as the screens join them
    @Test
    fun guideArrowSelectButtonsAndDetailDeleteAreJoined() {
        // The guide's arrow must finish the guide, just as its back button does.
        val guide = Robolectric.buildActivity(WidgetGuideActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.iv_arrow).performClick()
        assertTrue(guide.isFinishing)

        shot("a.jpg", 3, 300); shot("b.jpg", 1, 100)
        val gallery = behindCheck(GelleryActivity::class.java)
        // Listeners are wired by hand because onCreate never ran.
        gallery.initListeners()
        gallery.loadMedia()
        waitFor { gallery.adapter.items.size == 2 }
        // The select button turns on selection mode, and select-all then chooses both items.
        gallery.findViewById<View>(R.id.btnSelect).performClick()
        assertTrue(gallery.selectionMode)
        gallery.findViewById<View>(R.id.ivSelectAll).performClick()
        assertEquals(2, gallery.adapter.getSelectedItems().size)

        val detail = behindCheck(GelleryDetailActivity::class.java)
        // Wired by hand like the gallery's. The delete button opens a sheet whose confirm button
        // carries the delete label; confirming sends the request that the test then approves.
        detail.initListeners()
        detail.adapter.value.items.addAll(FileHelper.queryMediaFiles(app))
        detail.adapter.value.notifyDataSetChanged()
        detail.findViewById<View>(R.id.iv_delete).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val confirm = sheet.findViewById<android.widget.Button>(R.id.btn_dialog_confirm)
        assertEquals(app.getString(R.string.gallery_delete), confirm.text.toString())
        confirm.performClick()
        idle()
        MediaStoreHost.confirmDelete()
        shadowOf(detail).callOnActivityResult(120, Activity.RESULT_OK, null)
        // Of the two rows, exactly one is removed.
        assertEquals(1, MediaStoreHost.rows.size)
    }

    @Test
    fun reviewDropsARemovedShotAndReturnsItsResult() {
        val kept = shot("k.jpg", 5, 200)
        val removed = shot("r.jpg", 5, 100)
        // recentPaths is static; it is cleared and then given the two shots the review loads.
        FileHelper.recentPaths.clear()
        FileHelper.addRecentPath(kept.path)
        FileHelper.addRecentPath(removed.path)
        val review = behindCheck(TakeCameraResultActivity::class.java)
        review.loadImages()
        waitFor { review.adapter.items.size == 2 }

        // Ticking item 1 asks for its deletion. After confirmation and an OK result under 1001,
        // only the kept shot remains.
        CameraResultCheckListener(review.adapter, 1, review.adapter.items[1]).onClick(null)
        MediaStoreHost.confirmDelete()
        shadowOf(review).callOnActivityResult(1001, Activity.RESULT_OK, null)
        waitFor { review.adapter.items.size == 1 }
        assertEquals(kept.path, review.adapter.items[0].path)

        // Closing with the footer view must finish the review with result code 601 and RESULT_KEY
        // set to true.
        CloseClickListener(review).onClick(review.footerView)
        assertEquals(601, shadowOf(review).resultCode)
        assertTrue(shadowOf(review).resultIntent.getBooleanExtra(TakeCameraResultActivity.RESULT_KEY, false))
        assertTrue(review.isFinishing)
    }

    /** The screen's object with its layout shown, not created (its onCreate ends at the signature check). */
    private fun <T : app.base.BaseActivity> behindCheck(type: Class<T>): T {
        // buildActivity without create() gives an attached activity object on which no lifecycle
        // method has run. setContentView with the screen's own layout supplies the views that its
        // handlers and findViewById need.
        val activity = Robolectric.buildActivity(type).get()
        activity.setContentView(activity.getLayoutId())
        return activity
    }

    /** A file in the app's folder, listed by the media store. */
    private fun shot(name: String, size: Int, modified: Long, duration: Long = 0): File {
        // Writes size zero bytes into the stamp folder. The row id is the row count plus one, so
        // ids rise as shots are added.
        val file = File(FileHelper.stampDir, name)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(size))
        MediaStoreHost.rows.add(MediaStoreHost.Row(MediaStoreHost.rows.size + 1L, file.path, modified, duration))
        return file
    }

    private fun shareTarget() = ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = "share.target"; name = "share.target.Share" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Unlike this package's other waitFor helpers, a timeout here throws
     * IllegalStateException("timed out") instead of returning. It sleeps 10 ms and idles between
     * checks.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    /** The device's media store: lists [rows] by type, and deletes what the user confirms in its delete request. */
    class MediaStoreHost : ContentProvider() {
        /**
         * A duration above 0 marks a video row; 0 marks an image.
         */
        data class Row(val id: Long, val path: String, val modified: Long, val duration: Long)

        companion object {
            /**
             * Static, so the provider instance and the test share the rows and the requested uris.
             */
            val rows = ArrayList<Row>()
            val asked = ArrayList<Uri>()

            /**
             * For each requested uri, the trailing id picks the rows to delete from disk and from
             * the list; uris with no match are skipped. The request list is emptied afterwards.
             */
            fun confirmDelete() {
                for (uri in asked) {
                    val id = ContentUris.parseId(uri)
                    rows.filter { it.id == id }.forEach { File(it.path).delete(); rows.remove(it) }
                }
                asked.clear()
            }
        }

        override fun onCreate() = true

        /**
         * A uri containing /video/ returns only rows with a duration, and any other uri only rows
         * without one. The first selection argument must be present and is matched as a substring
         * of the path. Each requested column is filled from the row, and any column not named,
         * such as the id column, gets the row id.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val video = uri.toString().contains("/video/")
            val cursor = MatrixCursor(projection)
            for (row in rows.filter { (it.duration > 0) == video && it.path.contains(args!![0]) }) {
                cursor.addRow(projection!!.map {
                    when (it) {
                        MediaStore.MediaColumns.DATA -> row.path
                        MediaStore.MediaColumns.DATE_MODIFIED -> row.modified
                        MediaStore.MediaColumns.DURATION -> row.duration
                        else -> row.id
                    }
                })
            }
            return cursor
        }

        /**
         * Whatever the method, this takes the first ClipData among the extras and records each of
         * its uris for confirmDelete. It returns an immutable PendingIntent under "result" for the
         * screen to launch; null extras throw.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            val clip = extras!!.keySet().map { extras.get(it) }.filterIsInstance<ClipData>().first()
            for (i in 0 until clip.itemCount) asked.add(clip.getItemAt(i).uri)
            val confirm = PendingIntent.getActivity(context, 0, Intent("media.delete.confirm"), PendingIntent.FLAG_IMMUTABLE)
            return Bundle().apply { putParcelable("result", confirm) }
        }

        /**
         * The remaining operations have no effect: no type, no inserted uri and zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
