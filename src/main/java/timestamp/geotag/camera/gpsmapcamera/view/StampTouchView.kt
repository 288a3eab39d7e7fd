package timestamp.geotag.camera.gpsmapcamera.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Touch frame drawn over the stamp while it is edited; its move icon, sizes and border paint are
 * the lazily built values of the app/callback dispatchers (LazyViewProvider 1, ViewAccessor 1,
 * ResourceAccessor 1, ComponentAccessor).
 */
class StampTouchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs)
