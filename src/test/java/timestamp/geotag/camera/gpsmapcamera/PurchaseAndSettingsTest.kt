/*
 * Drives the purchase, discount, restore, settings-row, feedback, rating, share and language flows
 * through Robolectric activities. Shared helpers open the home screen or its settings tab and
 * click a list row by its text. Clicks that post work are followed by idle() or a polling waitFor
 * so the posted work can run. Billing and language state lives in process-wide singletons, so
 * several tests reset it before they end.
 */
package timestamp.geotag.camera.gpsmapcamera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.recyclerview.widget.RecyclerView
import app.address.FeedbackData
import app.address.RatePromptHelper
import app.billing.BillingManager
import app.billing3.IapManager
import app.billing3.PriceUtils
import app.discount.DiscountCardDialog
import app.subscribe.HandleRestorePurchaseCoroutine
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.settings.UserPrefs
import language.LanguageUtil
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import java.io.File
import java.util.concurrent.TimeUnit
import android.graphics.Bitmap
import app.camera.media.FileHelper
import com.android.billing.data.PurchaseData
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.setting.PolicyCompatActivity
import timestamp.geotag.camera.gpsmapcamera.page.setting.PrivacyPolicyActivity
import timestamp.geotag.camera.gpsmapcamera.page.setting.RemoveAdsActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

@RunWith(RobolectricTestRunner::class)
class PurchaseAndSettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper. Clicks and dialogs that post their work only take
     * effect after this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Home, resumed (its window is not laid out: the home tab's header gradient has blanked colours). */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).create().start().resume().get()

    /** Home with its settings tab shown. */
    private fun settingsTab(): HomeActivity {
        // The settings tab only exists after btnSetting is clicked and the posted tab switch has
        // run.
        val home = home()
        home.findViewById<View>(R.id.btnSetting).performClick()
        idle()
        return home
    }

    /** Clicks the settings row whose title starts with [title]. */
    private fun clickSettingsRow(home: HomeActivity, title: String) {
        // An unmeasured RecyclerView has no child views to search. A 1080x5000 box gives the list
        // room to bind many rows at once.
        val list = home.findViewById<RecyclerView>(R.id.rv_settings)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        val found = ArrayList<View>()
        list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches without regard to case. This check then requires the exact
        // text as a prefix or a substring, and first() throws if no row matches.
        var view: View = found.first { (it as TextView).text.startsWith(title) || (it.text.contains(title)) }
        // The matched view is usually a TextView inside the row, so this climbs to the first
        // ancestor that has a click listener. If no ancestor has one, the cast on the root's
        // parent fails.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    /**
     * Polls every 50 ms for up to 5 seconds, draining the main looper on each round. On timeout it
     * simply returns, so the caller's own assertion reports the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
    }

    /**
     * Robolectric removes the intent from the shadow's queue when it is read. A second call
     * therefore returns the next started activity, or null.
     */
    private fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * Same layout step as clickSettingsRow, but 2000 px tall, for lists on the feedback page.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return list
    }

    @Test
    fun subscribeShowsFallbackPricesBuyEndsUnpaidAndCloseGoesHome() {
        // setup() runs create, start, postCreate, resume and visible.
        val page = Robolectric.buildActivity(SubscribeActivity::class.java, Intent(app, SubscribeActivity::class.java)).setup().get()
        // no store here: the code's fallback prices
        assertEquals("$12.99", page.priceText.text.toString())

        // Starting the trial's purchase with no store connected only shows a dialog; premium stays
        // off.
        page.trialCard.performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(IapManager.isPremium())

        // Closing the page finishes it and starts HomeActivity in its place.
        page.closeIcon.performClick()
        assertTrue(page.isFinishing)
        assertEquals(HomeActivity::class.java.name, nextStarted(page)!!.component!!.className)
    }

    @Test
    fun discountDialogOffersItsPlanAndCountsDownThenCloses() {
        // IapManager is a JVM-wide object, so a paid state left by an earlier test would change
        // which dialog appears.
        IapManager.removeAdsState.value = false // nothing bought in this process yet
        val home = home()
        // The trailing lambda is a no-op callback.
        val dialog = DiscountCardDialog(home) {}
        // The countdown starts at 2_000 and must reach 0 or below within waitFor's 5-second limit.
        dialog.startTime = 2_000L
        dialog.show()
        // the card starts the discount plan's purchase: no store here, so the no-service/no-network notice
        dialog.findViewById<View>(2131296551).performClick()
        idle()
        // The fully qualified name is the AppCompat AlertDialog, the type of the
        // no-service/no-network notice.
        assertTrue(ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog)
        assertTrue(dialog.isShowing)

        // The discount dialog closes itself when its countdown ends; no test code dismisses it.
        waitFor { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        assertTrue(dialog.startTime <= 0)
    }

    @Test
    fun weeklyAveragePriceKeepsTheStoresCurrencySign() {
        // The price is given in micros: 12_990_000 is 12.99, and 12.99 / 52 ≈ 0.2498, which shows
        // as "$0.25".
        assertEquals("$0.25", PriceUtils.formatPrice(12_990_000, "$12.99"))
        // 9.99 / 52 ≈ 0.192 gives 0.19. The store's trailing "€" is moved in front, with a leading
        // space.
        assertEquals(" €0.19", PriceUtils.formatPrice(9_990_000, "9,99 €"))
        // An empty formatted price falls back to a "$" sign.
        assertEquals("$0.19", PriceUtils.formatPrice(9_990_000, ""))
    }

    @Test
    fun lifetimeItemOpensRemoveAdsWithTheFallbackPrice() {
        val home = settingsTab()
        // "$24.99" is the lifetime fallback price that the settings row displays.
        clickSettingsRow(home, "$24.99")
        // The start may be recorded on the activity's shadow or on the application's, so both are
        // checked.
        val intent = shadowOf(home).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(RemoveAdsActivity::class.java.name, intent!!.component!!.className)

        // the page lays itself out, then its signature check ends the app: the price is shown behind it
        val controller = Robolectric.buildActivity(RemoveAdsActivity::class.java, intent)
        // Only create() runs, because the exit comes from onCreate, after the price view has been
        // filled.
        val exit = try {
            AppExitTrap.run { controller.create() }; null
        } catch (e: Throwable) {
            AppExitTrap.exitOf(e) ?: throw e
        }
        assertNotNull(exit)
        assertEquals("$24.99", controller.get().findViewById<TextView>(R.id.tv_remove_ads_price).text.toString())
    }

    @Test
    fun restoreAsksTheStoreAndSaysNothingWasFound() {
        val page = Robolectric.buildActivity(SubscribeActivity::class.java).setup().get()
        // Tapping restore shows the progress indicator while it waits for the store's answer.
        page.restoreText.performClick()
        assertTrue(page.progressShowing)

        // the store's answer: no purchases
        page.lifecycleScope.launch { HandleRestorePurchaseCoroutine(page, ArrayList()).invoke(this) }
        // The progress indicator hides once the restore handler has processed the empty purchase
        // list.
        waitFor { !page.progressShowing }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.lib_wallpaper_restore_fail_title), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(IapManager.isPremium())
    }

    @Test
    fun restoreTakesTheStoresPurchasesOverTheRecordedOnes() {
        // Records a yearly subscription locally before the restore runs.
        BillingManager.markPurchased("premium.yearly")
        val page = Robolectric.buildActivity(SubscribeActivity::class.java).setup().get()
        page.lifecycleScope.launch { HandleRestorePurchaseCoroutine(page, ArrayList()).invoke(this) }
        // The store's empty list replaces the recorded purchases, so the recorded list becomes
        // empty and premium is lost.
        waitFor { BillingManager.loadPurchaseData().purchaseList.isEmpty() }
        assertFalse(IapManager.isPremium())
    }

    @Test
    fun aPurchaseFedByATestTakesTheOffersOutOfSettings() {
        val home = settingsTab()
        val list = home.findViewById<RecyclerView>(R.id.rv_settings)
        // The row count is taken before the purchase, to measure the drop afterwards.
        val rows = list.adapter!!.itemCount
        BillingManager.markPurchased("premium.yearly")
        // onPaySuccess updates the paid state. idle() then lets the settings list rebuild its
        // rows.
        IapManager.onPaySuccess(home, "test")
        idle()
        // the premium offer row is gone (the lifetime row stays until remove.ads is bought)
        assertEquals(rows - 1, list.adapter!!.itemCount)
        // the paid state lives on in the JVM's IapManager: back to unpaid for the tests after this one
        IapManager.removeAdsState.value = false
    }

    @Test
    fun aPurchaseFedByATestAppliesAPremiumTemplateInsteadOfTheOffer() {
        // A recorded weekly subscription makes premium templates free to apply.
        BillingManager.markPurchased("premium.weekly")
        try {
            // nanoTime gives each run its own file name in the cache directory.
            val photo = File(app.cacheDir, "premium_${System.nanoTime()}.jpg")
            photo.outputStream().use { Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // A bare Activity is used as the caller only to capture the intent that
            // EditTemplateActivity.start sends.
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            EditTemplateActivity.start(caller, Uri.fromFile(photo), null, false)
            val page = Robolectric.buildActivity(EditTemplateActivity::class.java, nextStarted(caller)).setup().get()
            // Waits until the editor has loaded the photo path and the template list, because both
            // arrive in the background.
            waitFor { EditTemplateActivity.getSelectedImagePath(page).isNotEmpty() && page.getStampViewModel().uiState.value.templateList.isNotEmpty() }
            // Takes a snapshot of the stamp directory so the new file can be found by set
            // difference.
            val saved = File(FileHelper.stampDir).list().orEmpty().toSet()
            page.gotoSaveImageToStorage(page.getStampViewModel().uiState.value.templateList.first { it.needSubscribeForTemplate })
            // With the subscription recorded, no subscription page is started; the premium
            // template is saved instead.
            assertEquals(null, nextStarted(page))
            waitFor { (File(FileHelper.stampDir).list().orEmpty().toSet() - saved).isNotEmpty() }
            assertTrue((File(FileHelper.stampDir).list().orEmpty().toSet() - saved).isNotEmpty())
        } finally {
            // Runs even when an assertion fails. It clears the recorded purchases so later tests
            // start unpaid.
            BillingManager.savePurchaseData(BillingManager, PurchaseData(ArrayList()))
        }
    }

    @Test
    fun privacyItemOpensThePolicyPage() {
        val home = settingsTab()
        clickSettingsRow(home, app.getString(R.string.privacy_policy))
        val intent = nextStarted(home)!!
        // Either policy page is accepted, because which one opens depends on the consent region.
        assertTrue(intent.component!!.className in listOf(PolicyCompatActivity::class.java.name, PrivacyPolicyActivity::class.java.name))

        // the consent-region page: behind its signature check, its policy row opens the policy page
        val controller = Robolectric.buildActivity(PrivacyPolicyActivity::class.java)
        // A caught exit is expected here; any other throwable is rethrown.
        try {
            AppExitTrap.run { controller.create() }
        } catch (e: Throwable) {
            AppExitTrap.exitOf(e) ?: throw e
        }
        // After the exit is caught, the created page's views can still be clicked.
        controller.get().findViewById<View>(R.id.tv_privacy).performClick()
        assertEquals(PolicyCompatActivity::class.java.name, nextStarted(controller.get())!!.component!!.className)
    }

    @Test
    fun feedbackRefusesShortTextAndPostsAValidOneToTheLocalServer() = MockWebServer().use { server ->
        server.enqueue(MockResponse())
        // Listens on the port taken from the submit URL, so the page's request reaches this
        // server.
        server.start(Uri.parse(app.getString(R.string.feedback_submit_url)).port)
        // Seeds the page with feedback data whose source is "setting".
        FeedbackActivity.pendingFeedback = FeedbackData("setting")
        val page = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val input = page.findViewById<EditText>(R.id.et_reason)
        input.setText("bad")
        // "bad" is too short, so the send hint stays hidden.
        assertEquals(View.GONE, page.primaryHint.value.visibility)

        // a photo from the album (the grid's add slot) and the third reason
        val photo = File(app.cacheDir, "feedback_photo.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        // The first cell of the photo grid is the add slot. Its chooser's item 1 opens the album,
        // whose result is then fed back as a file URI.
        laidOut(page.photoList.value).getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
        shadowOf(page).receiveResult(nextStarted(page)!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Index 2 is the third reason, which appears as the 1 in "[0,0,1,0,0,0]" in the sent body.
        laidOut(page.reasonList.value).getChildAt(2).performClick()
        input.setText("the address is wrong")
        // The longer text makes the send hint visible, and it acts as the send button.
        assertEquals(View.VISIBLE, page.primaryHint.value.visibility)
        page.primaryHint.value.performClick()

        // Sending runs off the main thread, so the test polls until the server has seen a request.
        waitFor { server.requestCount > 0 }
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertEquals(Uri.parse(app.getString(R.string.feedback_submit_url)).path, request.path)
        val body = request.body.readUtf8()
        // Multipart parts are separated by CRLF, so each value sits between a blank line and the
        // next CRLF.
        assertTrue(body.contains("name=\"content\"") && body.contains("\r\n\r\nthe address is wrong\r\n"))
        assertTrue(body.contains("name=\"reasons\"") && body.contains("\r\n\r\n[0,0,1,0,0,0]\r\n"))
        assertTrue(body.contains("name=\"image0\"; filename=\"image0.jpg\""))
        // sent: the page finishes as sent when it stops, and shows the thanks dialog without a retry
        waitFor { page.pendingSend }
        assertTrue(page.pendingSend)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.text_feedback_thanks), dialog.findViewById<TextView>(R.id.tv_info).text.toString())
        // After a successful send, the retry button stays hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.st_submit_failed_retry).visibility)
    }

    @Test
    fun fewerThanFiveStarsOpenTheStoreAndFiveOnlyRecordIt() {
        val home = home()
        home.findViewById<View>(R.id.rateGroup).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(2131296987).performClick() // three stars
        dialog.findViewById<View>(2131296772).performClick()
        assertFalse(dialog.isShowing)
        // Fewer than five stars opens the store through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, nextStarted(home)!!.action)
        // The three-star path leaves UserPrefs.backTakeCount set to true.
        assertTrue(UserPrefs.getInstance(home).backTakeCount)

        // Shows the rate dialog directly, skipping the home click.
        RatePromptHelper.RatePromptUtils.showRateDialog(home)
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(2131296989).performClick() // five stars
        dialog.findViewById<View>(2131296772).performClick()
        assertFalse(dialog.isShowing)
        // Five stars only records the rating; no activity is started.
        assertEquals(null, nextStarted(home))
    }

    @Test
    fun shareItemBuildsAShareIntent() {
        val home = settingsTab()
        clickSettingsRow(home, app.getString(R.string.share_app))
        val chooser = nextStarted(home)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text ends with the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.packageName))
    }

    // language from settings
    @Test
    fun choosingALanguageRestartsInIt() {
        val home = settingsTab()
        clickSettingsRow(home, app.getString(R.string.language))
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rv_language)
        // The language list is laid out so its rows exist as children that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        // The current language is kept so the finally block can restore the process-wide state.
        val before = LanguageUtil.state.selectedLanguage
        try {
            // the handler restarts at the splash and ends the process (its own catch takes the exit here)
            AppExitTrap.run { list.getChildAt(2).performClick() }
            // The chosen index is stored before the exit.
            assertEquals(2, LanguageUtil.getSelectedIndex(app))
            // applyLocale returns a context set to the chosen locale. Its language code must be a
            // prefix of the entry's langCode.
            val locale = LanguageUtil.applyLocale(app).resources.configuration.locales[0]
            assertTrue(LanguageUtil.state.languages[2].langCode.startsWith(locale.language))
            assertEquals(SplashActivity::class.java.name, nextStarted(home)!!.component!!.className)
        } finally {
            LanguageUtil.state.selectedLanguage = before // the process ended: the next test starts afresh
        }
    }
}
