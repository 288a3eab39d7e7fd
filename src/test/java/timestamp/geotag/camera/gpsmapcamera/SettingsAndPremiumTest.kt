/*
 * Checks two kinds of stored state. StampSettings values fall back to defaults and persist across
 * new instances, except while persistEnabled is off. IapManager's premium and ad-free flags follow
 * the purchases that BillingManager has recorded.
 */
package timestamp.geotag.camera.gpsmapcamera

import app.billing.BillingManager
import app.billing3.IapManager
import app.settings.StampSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsAndPremiumTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun stampSettingsKeepTheirDefaultsThenWhatIsSaved() {
        // Each new StampSettings(app) reads the stored values again, which is how these checks
        // prove a change was persisted.
        val settings = StampSettings(app)
        assertEquals("yyyy-MM-dd HH:mm:ss", settings.dateFormatType)
        assertFalse(settings.stampCoordinateIsOpen)

        settings.dateFormatType = "dd/MM/yyyy"
        settings.stampCoordinateIsOpen = true
        assertEquals("dd/MM/yyyy", StampSettings(app).dateFormatType)
        assertTrue(StampSettings(app).stampCoordinateIsOpen)

        // while persisting is off (the album editor's session), a change is not stored
        settings.persistEnabled = false
        settings.dateFormatType = "HH:mm"
        assertEquals("dd/MM/yyyy", StampSettings(app).dateFormatType)
    }

    @Test
    fun premiumFollowsTheRecordedPurchases() {
        assertFalse(IapManager.isPremium())
        assertFalse(IapManager.isAdFree())

        // remove.ads alone makes the app ad-free but not premium.
        BillingManager.markPurchased("remove.ads")
        assertFalse(IapManager.isPremium())
        assertTrue(IapManager.isAdFree())

        // Adding the yearly subscription turns premium on.
        BillingManager.markPurchased("premium.yearly")
        assertTrue(IapManager.isPremium())
    }
}
