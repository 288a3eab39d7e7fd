package timestamp.geotag.camera.gpsmapcamera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/**
 * The start: Robolectric, as the host, launches the launcher activity the manifest names, runs the main
 * looper through the start flow (starting each activity the app asks for), prints the activity showing at
 * the end and saves a PNG of its window. Where the app ends its own process (its signature checks do
 * when there is no signature), it says where and stops there. Run: mvn test -Dtest=AppStart (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // the device's free storage, as a phone has it
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var current: Activity? = null
        while (intent != null) {
            val name = intent.component!!.className
            val type = try {
                Class.forName(name).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                println("start: the app asks for $name, which is not in the build yet")
                break
            }
            println("start: launching ${type.name}")
            val controller = Robolectric.buildActivity(type, intent)
            current = controller.get()
            intent = null
            val exit = trapped {
                controller.setup()
                for (step in 0 until 600) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                    intent = shadowOf(app).nextStartedActivity ?: continue
                    break
                }
            }
            if (exit != null) {
                val at = exit.stackTrace.filter { it.className.startsWith("app.") || it.className.startsWith("timestamp.") }.take(3)
                println("start: the app ended its process (status ${exit.status}) while ${type.simpleName} ran, at ${at.joinToString(" <- ")}")
                break
            }
        }
        val shown = current!!
        println("start: showing ${shown.javaClass.name}")
        val view = shown.window.decorView
        if (view.width == 0) {
            val metrics = shown.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: window saved to ${png.absolutePath}")
    }

    private fun trapped(block: () -> Unit): AppExit? = try {
        AppExitTrap.run(block)
        null
    } catch (e: Throwable) {
        AppExitTrap.exitOf(e) ?: throw e
    }
}
