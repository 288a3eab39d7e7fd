/*
 * Robolectric tests of background behaviour: the location service filling LocationAddressCache
 * with geocoded places, the open-ad check that runs when an activity comes back from the
 * background, the debug ad screen reached past its exit, and the application's start-up
 * configuration. Each test drives the service or activities through Robolectric controllers and
 * moves the main looper by hand, so delayed work only runs when idle(), idleFor() or waitFor()
 * pumps it. LocationAddressCache and OpenAdManager keep static state from test to test, so each
 * test resets the fields it depends on before acting.
 */
package timestamp.geotag.camera.gpsmapcamera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.recyclerview.widget.RecyclerView
import app.address.FeedbackData
import androidx.work.WorkManager
import app.address.LocationAddressCache
import app.base.ErrorReporter
import app.billing.BillingManager
import app.core.PendingSkuQueues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import timestamp.geotag.camera.gpsmapcamera.base.BaseApplication
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdLoadingActivity
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.debug.DebugAdActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.service.LocationService
import java.time.Duration
import java.util.Locale

/** The platform geocoder of this run: one address per place, named after its coordinates. */
@Implements(Geocoder::class)
class PlaceGeocoder {
    /**
     * Ignores maxResults and always returns one US-locale address whose locality and thoroughfare
     * carry the coordinates. For example, (10.0, 20.0) gives "Town 10.0" and "Road 20.0", so a
     * test can tell which fix was geocoded.
     */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).apply {
            countryName = "Testland"
            adminArea = "North"
            locality = "Town $latitude"
            thoroughfare = "Road $longitude"
        })
}

/**
 * Every test here gets PlaceGeocoder in place of the platform geocoder, so address lookups give
 * fixed, predictable results.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlaceGeocoder::class])
class BackgroundTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every task already due on the main looper without moving the simulated clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The fix is stamped with the current wall-clock time and elapsed-realtime nanos, so its age
     * is measured from the moment it is built; accuracy is a fixed 5 m.
     */
    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /**
     * Polls every 50 ms of real time, pumping the main looper between checks, for up to 5 s. A
     * timeout returns silently, so the assertions that follow report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
    }

    @Test
    fun locationServiceGivesTheCacheTheAddressOfEachNewPlace() {
        // The cache's last place and update time are static and would otherwise carry over from
        // earlier tests.
        LocationAddressCache.lastLocation = null
        LocationAddressCache.lastUpdateTime = 0L
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val service = Robolectric.buildService(LocationService::class.java).create()
        // the service's own (locale-wrapped) context has its own location manager
        val manager = service.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Both settings are applied before startCommand, so a last-known fix at (10, 20) is
        // already there when the service first asks.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10.0, 20.0))

        // The address arrives later rather than during this call, so it is awaited by polling
        // before the assertions.
        service.startCommand(0, 1)
        waitFor { LocationAddressCache.getAddressByType("locality") == "Town 10.0" }
        assertEquals("Town 10.0", LocationAddressCache.getAddressByType("locality"))
        // Thoroughfare is looked up under a capitalised key, unlike locality; "Road 20.0" comes
        // from the seeded longitude.
        assertEquals("Road 20.0", LocationAddressCache.getAddressByType("Thoroughfare"))

        // more than seven seconds and five fixes later the service hands on the new place; the
        // next lookup is due (at most one each ten seconds)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        // Zeroing the update time again makes the next lookup due no matter when the first one
        // ran.
        LocationAddressCache.lastUpdateTime = 0L
        // Five fixes one simulated second apart, at latitudes 31 to 35. The last one, (35, 40), is
        // the place the cache must end up holding.
        for (step in 1..5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(manager).simulateLocation(fix(30.0 + step, 40.0))
        }
        waitFor { LocationAddressCache.getAddressByType("locality") == "Town 35.0" }
        // lastLocation holds the fix itself, so its latitude is that of the fifth step, 30 + 5.
        assertEquals(35.0, LocationAddressCache.lastLocation!!.latitude, 0.0)
        assertEquals("Town 35.0", LocationAddressCache.getAddressByType("locality"))
    }

    /**
     * Puts OpenAdManager's static flags into a just-launched state: no started activities, not in
     * the background, nothing skipped, an ad wanted at launch, and the current screen not
     * excluded.
     */
    private fun freshProcess() {
        OpenAdManager.startedActivityCount = 0
        OpenAdManager.wasInBackground = false
        OpenAdManager.skipOnResume = false
        OpenAdManager.skipNextAd = false
        OpenAdManager.shouldShowAtLaunch = true
        OpenAdManager.isExcludedActivity = false
    }

    @Test
    fun returningFromBackgroundRunsTheOpenAdCheckAndComesBackWithoutAnAd() {
        freshProcess()
        // setup() runs create, start and resume. The pause, stop and start that follow mimic
        // leaving the app and coming back.
        val controller = Robolectric.buildActivity(SubscribeActivity::class.java).setup()
        controller.pause().stop()
        controller.start()
        // nextStartedActivity takes the recorded intent off the queue; the return must have
        // started OpenAdLoadingActivity.
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(OpenAdLoadingActivity::class.java.name, intent.component!!.className)

        // the ads stand-in loads nothing: the loading screen ends and the screen left shows again
        val loading = Robolectric.buildActivity(OpenAdLoadingActivity::class.java, intent).setup()
        idle()
        // The loading screen finishing with no ad is what brings back the screen left.
        assertTrue(loading.get().isFinishing)
    }

    @Test
    fun noOpenAdOnAListedScreenNorForAPaidUser() {
        freshProcess()
        // Set before setup so the feedback screen has data to open with.
        FeedbackActivity.pendingFeedback = FeedbackData("setting")
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        feedback.pause().stop()
        feedback.start()
        // No intent at all: this screen coming back from the background starts no loading screen.
        assertNull(shadowOf(feedback.get()).nextStartedActivity)
        // Destroyed so the second half starts with no live activity from the first.
        feedback.pause().stop().destroy()

        freshProcess()
        // With a purchase recorded, the same return on SubscribeActivity that launched the loader
        // in the previous test launches nothing.
        BillingManager.markPurchased("premium.yearly")
        val controller = Robolectric.buildActivity(SubscribeActivity::class.java).setup()
        controller.pause().stop()
        controller.start()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun debugScreenListsTheAdConfigsBehindItsCheck() {
        val controller = Robolectric.buildActivity(DebugAdActivity::class.java)
        // create() ends the app partway. AppExitTrap turns that exit into a throwable; exitOf
        // returns it, or null for any other error, which is then rethrown.
        val exit = try {
            AppExitTrap.run { controller.create() }; null
        } catch (e: Throwable) {
            AppExitTrap.exitOf(e) ?: throw e
        }
        // A create() that ran to the end would leave exit null.
        assertNotNull(exit)
        // behind the signature check: the list the screen set up
        val screen = controller.get()
        // loadAdConfigs is called by hand because create() stopped early. The first title checks
        // the list's order.
        screen.loadAdConfigs()
        assertEquals("CardAds Config", screen.items[0].title)
        // Clicking the first item opens a dialog, which must be showing.
        screen.onItemClick(0)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    // application start-up
    @Test
    fun applicationStartsWithItsWorkManagerConfigurationAndSkus() {
        // The application must be BaseApplication and must act as WorkManager's
        // Configuration.Provider, with ErrorReporter handling initialization errors. The
        // subscription and in-app SKU lists must be registered by start-up.
        assertTrue(app is BaseApplication)
        assertTrue(WorkManager.getInstance(app) != null)
        assertTrue((app as androidx.work.Configuration.Provider).workManagerConfiguration.initializationExceptionHandler is ErrorReporter)
        assertTrue(PendingSkuQueues.subscriptionSkus.containsAll(listOf("premium.weekly", "premium.yearly", "premium.yearly1")))
        assertTrue(PendingSkuQueues.inAppSkus.contains("remove.ads"))
    }
}
