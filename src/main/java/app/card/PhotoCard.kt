/*
 * Wraps an overlay drawn by a StampRenderer: both draw methods hand the scale and canvas to draw2
 * on the lazily resolved drawer, so the width and height passed to drawScaled are not used.
 * createView inflates bottom_bar, hides the map and shows exactly one of the idle and active
 * containers, chosen by isIdle. onBind keeps the latest non-null bitmap in AppState as the
 * thumbnail.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.address.LocationAddressCache
import app.callback.OverlayResolver
import app.core2.AppContextHolder
import app.callbacks2.StampRenderer
import app.settings.AppState
import app.stamp2.StampDateTextInfo
import app.strings.Strings
import com.makeramen.roundedimageview.RoundedImageView

class PhotoCard(name: String) : TimeWidget(name) {
	val imageLoader: StampDateTextInfo
	val drawer: Lazy<Any?>

	init {
		Strings.decode("", "")
		this.imageLoader = StampDateTextInfo(AppContextHolder.appContext)
		// OverlayResolver runs only on the first read of drawer.value; both draw methods cast that
		// result to StampRenderer, so any other type fails at draw time with ClassCastException.
		this.drawer = lazy(OverlayResolver(this, 0x11))
	}

	override fun onBind(values: Map<String, String>?, imageBitmap: Bitmap?) {
		// A null bitmap leaves the previously stored thumbnail in place.
		if (imageBitmap != null) {
			AppState.getInstance(AppContextHolder.appContext)
					.thumbnail = imageBitmap
		}

		val location = LocationAddressCache.lastLocation
		val address =
			LocationAddressCache.getAddressForContext(AppContextHolder.appContext)
	}

	override fun createSettings(): EditTemplateConfig {
		return EditTemplateConfig(false, "", 0)
	}

	override fun createView(context: Context): View {
		val rootView = LayoutInflater.from(context).inflate(R.layout.bottom_bar, null)

		val idleContainer = rootView.findViewById<ConstraintLayout>(R.id.bottom_bar_idle)
		val activeContainer = rootView.findViewById<ConstraintLayout>(R.id.bottom_bar_active)
		val mapView = rootView.findViewById<RoundedImageView>(R.id.map_view)

		mapView.setVisibility(View.GONE)

		idleContainer.setVisibility((if (isIdle()) View.VISIBLE else View.GONE))
		activeContainer.setVisibility((if (isIdle()) View.GONE else View.VISIBLE))

		return rootView
	}

	override fun drawScaled(
		context: Context,
		scale: Float,
		canvas: Canvas,
		width: Int,
		height: Int
	) {
		(drawer.value as StampRenderer).draw2(scale, canvas)
	}

	override fun drawUnscaled(context: Context, scale: Float, canvas: Canvas) {
		(drawer.value as StampRenderer).draw2(scale, canvas)
	}

	override fun isInteractive(): Boolean {
		return true
	}

	/**
	 * Returns a fixed 1000 ms delay, unlike the minute-aligned delay of the clock cards.
	 */
	override fun getDelay(): Long {
		return 1000L
	}

	override fun prepare(context: Context, values: Map<String, String>?, photo: Bitmap?) {
	}

	override fun onPrepare(context: Context, container: LinearLayout) {
	}
}
