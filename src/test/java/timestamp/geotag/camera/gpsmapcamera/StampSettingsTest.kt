package timestamp.geotag.camera.gpsmapcamera

import android.app.Application
import app.settings.StampSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The app's own Application class is not in the build yet (README), so these run on a plain one.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StampSettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun stampSettingsKeepTheirDefaultsThenWhatIsSaved() {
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
}
