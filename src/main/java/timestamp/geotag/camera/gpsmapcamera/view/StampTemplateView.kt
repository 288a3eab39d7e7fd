/*
 * Draws the chosen template card by handing the whole canvas, at scale 1, to the bean's
 * templateLoad; nothing is drawn while showBean or its templateLoad is null.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.graphics.Canvas
import android.location.LocationManager
import android.util.AttributeSet
import android.view.View
import template.TemplateShowBean

/** Draws the selected template card over the preview; [mode] is the TimeWidget load mode. */
class StampTemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    var showBean: TemplateShowBean? = null
    var mode = 1
    var gpsEnabled = false

    fun refreshGpsStatus() {
        // gpsEnabled becomes false both when the location service is absent and when the GPS
        // provider is off.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        gpsEnabled = manager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bean = showBean ?: return
        bean.templateLoad?.load(context, mode, 1f, bean.templateData, bean.mapBitmap, canvas, width, height)
    }
}
