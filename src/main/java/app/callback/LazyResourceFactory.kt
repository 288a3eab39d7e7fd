/*
 * Defers a second set of unrelated lookups and actions behind a no-argument function. target and
 * kind are fixed at construction, and invoke casts target to the type the kind expects and runs
 * that branch. Most branches return a dimension, a view, a string or a preference value. Kinds 2
 * to 5 forward to a static method on the target's class, and kind 11 acts on a dialog and returns
 * Unit. Kind 1 stores a bold typeface on the object from BillingResultCallback.getInstance(), so
 * that typeface outlives any one factory. Every invoke reruns its branch, and a target of the
 * wrong type, or null, fails the cast.
 */
package app.callback

import prefs.PrefsHolder
import androidx.core.content.res.ResourcesCompat
import app.address.BillingResultCallback
import app.dialog.RecentStampsPicker
import app.dialog.TextInputDialog
import app.gallery.ui.VideoFragment
import app.settings.StampSettings
import splash.coroutines.SplashFragment
import android.graphics.Typeface
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.media.De
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.vf
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView

/**
 * Kinds 0 through 16 have their own branches. Every other value reaches else and expects a
 * WidgetGuideActivity.
 */
class LazyResourceFactory(val target: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val defaultFlag = CameraScaleProgressBar.defaultFlag
                (target as CameraScaleProgressBar).resources.getDimension(R.dimen.common_spacing_small)
            }
            1 -> {
                val defaultValue = VideoHorizontalSelectView.DEFAULT_VALUE
                TextPaint().apply {
                    // The color is a packed integer literal rather than a resource. The text size
                    // is read in pixels from a dimension resource.
                    color = -4737097
                    textSize = (target as VideoHorizontalSelectView).resources.getDimension(R.dimen._40_size)
                    isAntiAlias = true
                    BillingResultCallback.getInstance().also {
                        val context = target.context
                        // The bold font is loaded once and cached on the shared holder
                        if (it.target == null) {
                            try {
                                // When the context is restricted the holder keeps null, so the
                                // null check above passes again on the next invoke and loading is
                                // retried each time. A font that loads is stored and reused.
                                it.target = if (!context.isRestricted) ResourcesCompat.getFont(context, R.font.arialbd) else null
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // If loading throws, the platform bold typeface is cached instead,
                                // so later invokes stop retrying and use that fallback.
                                it.target = Typeface.DEFAULT_BOLD
                            }
                        }
                        // A null typeface leaves the paint on its default face.
                        typeface = it.target as Typeface?
                    }
                }
            }
            2 -> {
                // Kinds 2 to 5 return whatever the named static method on the target's own class
                // returns.
                De.b(target as De)
            }
            3 -> {
                Sk.r(target as Sk)
            }
            4 -> {
                Xn.c(target as Xn)
            }
            5 -> {
                vf.e(target as vf)
            }
            6 -> {
                val context = (target as StampSettings).appContext
                // The raw preferences object is read directly, with false as the default passed to
                // getBoolean for "pb_usv".
                PrefsHolder.get(context).prefs.getBoolean("pb_usv", false)
            }
            7 -> {
                val defaultMode = GelleryActivity.DEFAULT_MODE
                (target as GelleryActivity).findViewById<View>(R.id.rlCameraBottom)
            }
            8 -> {
                val resultKey = TakeCameraResultActivity.RESULT_KEY
                (target as TakeCameraResultActivity).findViewById<RecyclerView>(R.id.rcTakeCamera)
            }
            9 -> {
                val defaultIndex = VideoFragment.defaultIndex
                (target as VideoFragment).requireViewById<ImageView>(R.id.iv_flash)
            }
            10 -> {
                (target as StampFragment).requireViewById<ImageView>(R.id.add)
            }
            11 -> {
                val dialog = target as TextInputDialog
                // submit runs before hideKeyboardAndDismiss, so it executes while the dialog is
                // still showing. The branch exists only for these effects and returns Unit.
                dialog.submit()
                dialog.hideKeyboardAndDismiss()
                Unit
            }
            12 -> {
                (target as RecentStampsPicker).context.getString(R.string.edit_text)
            }
            // The safe call returns null, instead of failing, when the fragment's rootView is not
            // set yet.
            13 -> {
                (target as SplashFragment).rootView?.findViewById<View>(R.id.tv_ignore2)
            }
            14 -> {
                val companion = SelectLanguageActivity.Companion
                (target as SelectLanguageActivity).findViewById<View>(R.id.viewFake)
            }
            15 -> {
                (target as SplashActivity).findViewById<View>(R.id.vLoadingBottom)
            }
            16 -> {
                val defaultPosition = StampTemplateActivity.defaultPosition
                (target as StampTemplateActivity).findViewById<LocationTrackerView>(R.id.tv_item)
            }
            else -> {
                (target as WidgetGuideActivity).findViewById<TextView>(R.id.show_login)
            }
        }
}
