package timestamp.geotag.camera.gpsmapcamera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.discount.HomeFragment
import app.util.ConfigCache
import dialog.PermissionSettingDialogFragment
import app.discount.SettingsAdapter
import app.discount.SettingsFragment
import java.lang.ref.WeakReference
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
import org.robolectric.shadows.ShadowLooper
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity

/**
 * The start flow and home. SplashActivity's billing start-up ends the app at the signature check, so
 * these begin behind it: at the screens the splash hands over to, and at its own hand-over decisions.
 */
@RunWith(RobolectricTestRunner::class)
class StartAndHomeTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun forgetLanguageAndRemoteValues() {
        LanguageUtil.state.selectedLanguage = ""
        ConfigCache.iapShowAfterGuide = -1
    }

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 6000)
    }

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
        assertEquals(chosen, app.getSharedPreferences("language_sp", Context.MODE_PRIVATE).getString("languageSel", ""))
        assertEquals(GuideActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aStoredLanguageNoLongerOfferedIsForgotten() {
        val prefs = app.getSharedPreferences("language_sp", Context.MODE_PRIVATE)
        prefs.edit().putString("languageSel", "xx").commit()
        LanguageUtil.loadLanguages(app)
        assertEquals("", LanguageUtil.state.selectedLanguage)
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
        subscribe.closeIfNeeded()
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun guideGoesStraightHomeWhenTheOfferAfterTheGuideIsSwitchedOff() {
        ConfigCache.iapShowAfterGuide = 0
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.viewPager.currentItem = 3
        guide.nextButton.value.performClick()
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun splashSendsAFirstStartToTheLanguageListThenAnUnpaidOneToTheOffer() {
        // attached but not created: its onCreate runs the billing start-up and its signature check
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        splash.activityRef = WeakReference(splash)
        assertTrue(runBlocking { splash.checkLanguagePage() })
        assertEquals(SelectLanguageActivity::class.java.name, nextStarted()!!.component!!.className)

        LanguageUtil.state.selectedLanguage = "en"
        val next = Robolectric.buildActivity(SplashActivity::class.java).get()
        next.activityRef = WeakReference(next)
        assertFalse(runBlocking { next.checkLanguagePage() })
        assertTrue(runBlocking { next.checkHomeOrSubscribe() })
        assertEquals(SubscribeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun homeShowsTheHomeTabAndSwitchesToSettings() {
        val home = home()
        val homeTab = home.supportFragmentManager.fragments.first { it is HomeFragment }
        val settingsTab = home.supportFragmentManager.fragments.first { it is SettingsFragment }
        assertFalse(homeTab.isHidden)
        assertTrue(settingsTab.isHidden)

        home.findViewById<View>(R.id.btnSetting).performClick()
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
        tab.findViewById<View>(R.id.panel).performClick()
        assertEquals(SubscribeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun settingsItemsOpenWhatTheyName() {
        val home = home()
        home.selectTab(1)
        val list = home.supportFragmentManager.fragments.first { it is SettingsFragment }.requireView()
            .findViewById<RecyclerView>(R.id.rv_settings)
        // the rows' SwitchCompat cannot inflate in this build (android:lStar is missing), so the
        // item's handler is called as the row's click listener calls it
        val items = (list.adapter as SettingsAdapter).items
        // no price is known here: the lifetime item shows the default one
        assertTrue(items.any { it.title == "$24.99 " + app.getString(R.string.lifetime) })
        val share = items.first { it.title == app.getString(R.string.share_app) }
        share.listener.invoke(list, share)
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
    }

    @Test
    fun locationTileAsksForLocationAndOffersTheSettingsPageWhenDenied() {
        val home = home()
        val tab = home.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        tab.findViewById<View>(R.id.ll_map).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(home).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        home.onRequestPermissionsResult(1555, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        // the dialog is added, then its AppCompat buttons fail to inflate in this build (aapt drops android:lStar)
        runCatching { ShadowLooper.idleMainLooper() }
        assertTrue(home.supportFragmentManager.findFragmentByTag("PermissionSettingDialog") is PermissionSettingDialogFragment)

        // once granted, the tile asks no more
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val asked = shadowOf(home).lastRequestedPermission
        tab.findViewById<View>(R.id.ll_map).performClick()
        ShadowLooper.idleMainLooper()
        assertSame(asked, shadowOf(home).lastRequestedPermission)
    }
}
