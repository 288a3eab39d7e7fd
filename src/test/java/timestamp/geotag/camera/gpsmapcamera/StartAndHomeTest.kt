/*
 * Drives the app's start screens and home screen under Robolectric and checks which screen each
 * step starts and what it stores or shows. Each test builds an activity, clicks real views or
 * calls the activity's own hand-over methods, then reads the application shadow's queue of started
 * intents through nextStarted. The splash tests build the activity without creating it and then
 * supply by hand what creation would have set up, so the order of those steps matters. Language
 * and remote-config values live outside any single activity and are reset after every test.
 */
package timestamp.geotag.camera.gpsmapcamera

import android.Manifest
import android.content.Context
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistryController
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import adapter.OpenAdListenerAdapter
import adloader.OpenAdController
import splash.SplashAdCallback
import java.util.concurrent.TimeUnit
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import app.discount.HomeFragment
import app.discount.DiscountCardDialog
import app.discount.SettingsAdapter
import app.discount.ShowDiscountDialogJob
import app.util.ConfigCache
import app.discount.SettingsFragment
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.runBlocking
import language.LanguageUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.setting.PolicyCompatActivity
import timestamp.geotag.camera.gpsmapcamera.page.setting.RemoveAdsActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity

/**
 * The start flow and home. SplashActivity's billing start-up ends the app at the signature check, so
 * these begin behind it: at the screens the splash hands over to, and at its own hand-over decisions.
 */
@RunWith(RobolectricTestRunner::class)
class StartAndHomeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Tests at 125 and 140 write these fields on shared objects rather than on an activity, so
     * without this reset a value would carry into whichever test runs next.
     */
    @After
    fun forgetLanguageAndRemoteValues() {
        LanguageUtil.state.selectedLanguage = ""
        ConfigCache.iapShowAfterGuide = -1
    }

    /**
     * Reading nextStartedActivity removes that intent from the queue, so each call returns the
     * next one started. A test that expects two screens in turn calls this twice, and null means
     * nothing further was started.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Measuring at an exact 1080 by 6000 gives a RecyclerView room to bind and attach every row as
     * a child, so getChildAt and a scan over childCount reach rows that a short screen would leave
     * unbound.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 6000)
    }

    /**
     * The builder goes through resume, so HomeActivity's fragments are attached and their views
     * exist before a test looks them up or clicks them.
     */
    private fun home(intent: Intent = Intent(app, HomeActivity::class.java)) =
        Robolectric.buildActivity(HomeActivity::class.java, intent).create().start().resume().get()

    @Test
    fun choosingALanguageSavesItAndOpensTheGuide() {
        val page = Robolectric.buildActivity(SelectLanguageActivity::class.java).setup().get()
        val list = page.recyclerView()
        layOut(list)
        list.getChildAt(1).performClick()
        page.findViewById<View>(R.id.viewFake).performClick()

        val chosen = LanguageUtil.state.languages[1].langCode
        // The choice is read back from the "language_sp" preferences under "languageSel", which is
        // where the activity saved it.
        assertEquals(chosen, app.getSharedPreferences("language_sp", Context.MODE_PRIVATE).getString("languageSel", ""))
        assertEquals(GuideActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aStoredLanguageNoLongerOfferedIsForgotten() {
        val prefs = app.getSharedPreferences("language_sp", Context.MODE_PRIVATE)
        // commit writes synchronously, so loadLanguages is sure to read "xx" back.
        prefs.edit().putString("languageSel", "xx").commit()
        LanguageUtil.loadLanguages(app)
        assertEquals("", LanguageUtil.state.selectedLanguage)
        // The expected value is "" rather than null, so the stale code is overwritten with an
        // empty string instead of being removed; a removed key would return the null default.
        assertEquals("", prefs.getString("languageSel", null))
    }

    @Test
    fun guidePagesLeadToTheOfferAndClosingItShowsHome() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        repeat(3) { guide.nextButton.value.performClick() }
        assertEquals(3, guide.viewPager.currentItem)
        assertEquals(app.getString(R.string.common_store), guide.nextButton.value.text)
        guide.nextButton.value.performClick()

        val offer = nextStarted()!!
        assertEquals(SubscribeActivity::class.java.name, offer.component!!.className)
        assertTrue(guide.isFinishing)
        val subscribe = Robolectric.buildActivity(SubscribeActivity::class.java, offer).setup().get()
        // Closing the offer that was reached from the guide starts HomeActivity.
        subscribe.closeIfNeeded()
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun guideGoesStraightHomeWhenTheOfferAfterTheGuideIsSwitchedOff() {
        // With this value at 0, the last guide page starts HomeActivity directly and skips
        // SubscribeActivity.
        ConfigCache.iapShowAfterGuide = 0
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Setting the page directly skips the three clicks that the previous test already covers.
        guide.viewPager.currentItem = 3
        guide.nextButton.value.performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun splashSendsAFirstStartToTheLanguageListThenAnUnpaidOneToTheOffer() {
        // attached but not created: its onCreate runs the billing start-up and its signature check
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        // activityRef is normally set while the activity is being created, which is skipped here,
        // so it has to be filled in before either check method runs.
        splash.activityRef = WeakReference(splash)
        // checkLanguagePage suspends, so runBlocking waits for it. With no language selected it
        // returns true and starts the language list.
        assertTrue(runBlocking { splash.checkLanguagePage() })
        assertEquals(SelectLanguageActivity::class.java.name, nextStarted()!!.component!!.className)

        // Once a language is stored, checkLanguagePage returns false. checkHomeOrSubscribe then
        // returns true and, with nothing bought in this test, opens the offer instead of home.
        LanguageUtil.state.selectedLanguage = "en"
        val next = Robolectric.buildActivity(SplashActivity::class.java).get()
        next.activityRef = WeakReference(next)
        assertFalse(runBlocking { next.checkLanguagePage() })
        assertTrue(runBlocking { next.checkHomeOrSubscribe() })
        assertEquals(SubscribeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun splashWarnsOfLowStorageAndMovesOnWhenItsAdFails() {
        // behind the billing start-up's check: the splash object, its layout shown and its lifecycle resumed
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        splash.activityRef = WeakReference(splash)
        // onCreate is not run, so the splash layout has to be set here before initListeners looks
        // up its views.
        splash.setContentView(splash.getLayoutId())
        // the saved-state restore that ComponentActivity.onCreate runs before the splash's own start-up
        val savedState = ComponentActivity::class.java.getDeclaredField("savedStateRegistryController")
        (savedState.apply { isAccessible = true }.get(splash) as SavedStateRegistryController).performRestore(null)
        (splash.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        splash.initListeners()
        // The dialog can be posted to the main looper from other work, so the test polls instead
        // of asserting straight away.
        waitFor { ShadowDialog.getLatestDialog() != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(message.contains("0.04 MB free"))

        // no open ad to show: the splash goes on after its minimum time, not after the 300 s load delay
        OpenAdController().apply { listener = OpenAdListenerAdapter(SplashAdCallback(splash)) }.show(splash)
        // Idling the main looper for 2 seconds of clock time passes the splash's minimum time,
        // which starts the next screen here.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The @After reset leaves no language selected, so the splash goes on to the language
        // list.
        assertEquals(SelectLanguageActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    /**
     * The loop polls every 10 ms for up to 5000 ms and idles the main looper on each pass, so
     * tasks posted from other threads get to run. It fails with "timed out" once the time is up.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun homeShowsTheHomeTabAndSwitchesToSettings() {
        val home = home()
        // Both tab fragments are added when HomeActivity is created, and the inactive one is
        // hidden instead of removed.
        val homeTab = home.supportFragmentManager.fragments.first { it is HomeFragment }
        val settingsTab = home.supportFragmentManager.fragments.first { it is SettingsFragment }
        assertFalse(homeTab.isHidden)
        assertTrue(settingsTab.isHidden)

        home.findViewById<View>(R.id.btnSetting).performClick()
        // The tab switch is a fragment transaction posted to the main looper, so it only applies
        // once the looper is idled.
        ShadowLooper.idleMainLooper()
        assertFalse(settingsTab.isHidden)
        assertTrue(homeTab.isHidden)
        assertEquals(1, home.currentTab)
    }

    @Test
    fun homeTilesOpenTheirScreens() {
        val home = home()
        val tab = home.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        tab.findViewById<View>(R.id.view_vintage_layout).performClick()
        assertEquals(StampTemplateActivity::class.java.name, nextStarted()!!.component!!.className)
        tab.findViewById<View>(R.id.ll_stamp).performClick()
        assertEquals(StampActivity::class.java.name, nextStarted()!!.component!!.className)
        // The panel tile opens the offer screen, like the unpaid user's first settings row.
        tab.findViewById<View>(R.id.panel).performClick()
        assertEquals(SubscribeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun settingsRowsOpenWhatTheyName() {
        val home = home()
        home.findViewById<View>(R.id.btnSetting).performClick()
        ShadowLooper.idleMainLooper()
        val list = home.findViewById<RecyclerView>(R.id.rv_settings)
        layOut(list)
        fun row(title: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title).text == title }
        // The click goes to layout_content, and the result is whatever the click started, or null
        // if it started nothing.
        fun open(title: String): Intent? { row(title).findViewById<View>(R.id.layout_content).performClick(); return nextStarted() }

        // no price is known here: the lifetime row shows the default one
        assertEquals(RemoveAdsActivity::class.java.name, open("$24.99 " + app.getString(R.string.lifetime))!!.component!!.className)
        assertEquals(WidgetGuideActivity::class.java.name, open(app.getString(R.string.settings_timestamp))!!.component!!.className)
        assertEquals(CameraSettingsActivity::class.java.name, open(app.getString(R.string.restore_in_app_purchases))!!.component!!.className)
        assertEquals(FeedbackActivity::class.java.name, open(app.getString(R.string.give_feedback))!!.component!!.className)
        assertEquals(PolicyCompatActivity::class.java.name, open(app.getString(R.string.privacy_policy))!!.component!!.className)
        // The my_purchase row sends an ACTION_VIEW intent to the store's subscriptions page for
        // this app's own package.
        val store = open(app.getString(R.string.my_purchase))!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + app.packageName, store.dataString)
        // A chooser is what gets started, and the ACTION_SEND intent it offers sits in its
        // EXTRA_INTENT.
        val chooser = open(app.getString(R.string.share_app))!!
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // The language row opens no activity, so the queue stays empty.
        assertEquals(null, open(app.getString(R.string.language)))
        // the unpaid user's first row is the remove-ads offer
        list.getChildAt(0).performClick()
        assertEquals(SubscribeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun usersInIndonesiaGetNoFeedbackRow() {
        val before = Locale.getDefault()
        // Only the country part, ID, separates this from a plain English locale. The finally block
        // puts the old default back so that other tests keep it.
        Locale.setDefault(Locale("en", "ID"))
        try {
            val home = home()
            home.selectTab(1)
            // The titles are read from the adapter's items rather than from laid-out rows, so no
            // measuring is needed here.
            val titles = (home.findViewById<RecyclerView>(R.id.rv_settings).adapter as SettingsAdapter).items.map { it.title }
            assertFalse(titles.contains(app.getString(R.string.give_feedback)))
            assertTrue(titles.contains(app.getString(R.string.my_purchase)))
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun theDiscountRowsJobShowsTheDiscountCard() {
        // the discount runs only with a stored start time under a blanked key: this starts at the row's job
        val home = home()
        // The job is run directly with the home page's view model, and runBlocking waits for it to
        // finish.
        runBlocking { ShowDiscountDialogJob(home.getPageViewModel()).run() }
        // The dialog is shown through the main looper, so it only appears after idling.
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog() is DiscountCardDialog)
    }

    @Test
    fun locationTileAsksForLocationAndOffersTheSettingsPageWhenDenied() {
        val home = home()
        val tab = home.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        tab.findViewById<View>(R.id.ll_map).performClick()
        ShadowLooper.idleMainLooper()
        // Clicking the map tile without the permission records a request on the activity's shadow.
        assertTrue(shadowOf(home).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // The denial is delivered by hand, which takes the place of the system's answer to the
        // request.
        home.onRequestPermissionsResult(1555, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.permission_denied_location), shadowOf(dialog).message)
        // "go to settings" opens the app's page in the system settings and closes the dialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        val settingsPage = nextStarted()!!
        // The positive button opens the system's application-details page, with this package as
        // its data.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settingsPage.action)
        assertEquals("package:" + app.packageName, settingsPage.dataString)

        // once granted, the tile asks no more
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val asked = shadowOf(home).lastRequestedPermission
        tab.findViewById<View>(R.id.ll_map).performClick()
        ShadowLooper.idleMainLooper()
        assertSame(asked, shadowOf(home).lastRequestedPermission)
    }
}
