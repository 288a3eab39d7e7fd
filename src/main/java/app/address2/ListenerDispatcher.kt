/*
 * Routes a two-argument callback by kind. Kind 0 applies a compass position and visibility to a
 * StampFragment's stamp settings and redraws it. Any other kind replaces a StampTemplateActivity
 * adapter's items with a non-empty list. The target and arguments are cast without checks, so a
 * kind paired with the wrong target or argument types throws ClassCastException.
 */
package app.address2

import android.widget.Toast
import app.model.StampPosition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.guide.OrientationSensor
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity

class ListenerDispatcher(val target: Any?, val kind: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = target as StampFragment
                val position = p1 as StampPosition
                val show = p2 as Boolean
                // Failures while updating the settings or views are reported to Crashlytics
                // instead of propagating. A failure in the reporting itself is only printed.
                try {
                    val stampSettings = fragment.stampSettings
                    stampSettings.compassPosition = position
                    fragment.stampSettings.showCompass = show
                    // The toast warns only when the compass is switched on and OrientationSensor
                    // reports no sensor; the settings are saved either way.
                    if (show && !OrientationSensor.available) {
                        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.not_compass_alart), Toast.LENGTH_SHORT).show()
                    }
                    fragment.refreshOptionList()
                    fragment.contentsView.invalidate()
                } catch (e: Exception) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (ignore: Throwable) {
                        ignore.printStackTrace()
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val templates = p1 as List<Nothing>
                // An empty list leaves the current templates in place rather than clearing the
                // adapter.
                if (templates.isNotEmpty()) {
                    val adapter = (target as StampTemplateActivity).adapter
                    val items = adapter.items
                    items.clear()
                    items.addAll(templates)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        return Unit
    }
}
