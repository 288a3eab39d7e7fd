/*
 * Builds values for MainActivity by kind: 0 looks up the camera flip image, any other kind creates
 * a new CameraSettingsHelper from the activity's controls, view model, callback and lifecycle
 * scope on each call.
 */
package app.camera.support

import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.R

class MainLazyViewFactory(
    val activity: MainActivity,
    val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {

        0 -> {
            activity.findViewById<ImageView>(R.id.camera_flip_image)
        }

        else -> {
            CameraSettingsHelper(
                activity.modeButtons,
                activity.zoomPanel,
                activity,
                activity.viewModel,
                activity.cameraCallback,
                activity.lifecycleScope
            )
        }
    }
}
