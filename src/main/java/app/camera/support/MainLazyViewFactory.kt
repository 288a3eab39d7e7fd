package app.camera.support

import android.widget.ImageView
import app.address.EditTelemetry
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

class MainLazyViewFactory(
    val activity: MainActivity,
    val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {

        0 -> {
            activity.findViewById<ImageView>(2131296807)
        }

        else -> {
            SettingsViewModel(
                activity.getModeButtons(),
                activity.getZoomPanel(),
                activity,
                activity.getViewModel(),
                activity.getCameraCallback(),
                EditTelemetry.getLifecycleScope(activity)
            )
        }
    }
}
