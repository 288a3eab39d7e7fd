/*
 * Checks that the app's launcher entry is the splash screen, and that starting it shows the splash
 * layout before the start-up signature check ends the process with status 0. AppExitTrap turns
 * that process exit into something the test can catch, so the activity can still be inspected
 * after the app has "ended".
 */
package timestamp.geotag.camera.gpsmapcamera

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherActivityStartsAndStopsAtTheSignatureCheck() {
        val app = RuntimeEnvironment.getApplication()
        // Registers storage figures for the data directory: 1,000,000 blocks in total, with
        // 500,000 free and 500,000 available. Any storage-space query the start-up makes therefore
        // gets a non-zero answer.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        // Resolves the launcher intent from the manifest. The !! fails the test if the package
        // declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(SplashActivity::class.java, intent)
        // exit stays null only if setup() finishes without ending the app. Any throwable that
        // AppExitTrap.exitOf does not map to an exit is rethrown, so real crashes still fail the
        // test.
        val exit = try {
            AppExitTrap.run { controller.setup() }
            null
        } catch (e: Throwable) {
            AppExitTrap.exitOf(e) ?: throw e
        }

        // the splash shows its layout, then the billing start-up's signature check finds no
        // signature here and ends the app
        assertNotNull(controller.get().findViewById(R.id.splashView))
        // The !! fails here if no exit was caught.
        assertEquals(0, exit!!.status)
        // The first stack frame from an "app." class must be the integrity checker, which ties the
        // exit to the signature check rather than to some other caller.
        assertEquals("app.integrity2.IntegrityChecker", exit.stackTrace.first { it.className.startsWith("app.") }.className)
    }
}
