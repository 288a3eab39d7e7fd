/*
 * Packages a fixed set of zero-argument lookups and actions behind one function object. The
 * constructor stores a target and a kind number, and each call to invoke runs only the branch
 * chosen by kind against that target. Each branch casts target to the type it needs, so a target
 * of the wrong type for its kind fails with ClassCastException when called, not when constructed.
 * Nothing is cached, so every call repeats the work: the branches that build a Paint, Handler or
 * FeedbackHelper return a new object each time. Branches that only act, such as finishing an
 * activity, return Unit.
 */
package app.callback

import prefs.PrefsHolder
import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import com.inmobi.media.Ee
import com.inmobi.media.H1_2
import com.inmobi.media.Md
import com.inmobi.media.Nk
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.vf
import feedback.FeedbackHelper
import java.io.Serializable
import app.dialog.BasePopupPanel
import app.callbacks2.StampRenderer
import app.settings.CameraSettings
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.setting.PrivacyPolicyActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView
import timestamp.geotag.camera.gpsmapcamera.view.StampTouchView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView
import app.stamp2.StampTemplateHandler
import timestamp.geotag.camera.gpsmapcamera.R

/** Lazily evaluated lookup whose result depends on [kind]. */
class ComponentAccessor(val target: Any, val kind: Int) : () -> Any? {
    /**
     * Kinds 0 to 22 each have their own branch; any other value, including a negative one, falls
     * to the else branch and expects a WidgetGuideActivity.
     */
    override operator fun invoke(): Any? {
        when (kind) {
            // Dimension lookups return the Float pixel size from resources, boxed as Any?.
            0 -> return (target as CameraScaleProgressBar).resources.getDimension(R.dimen.scale_bar_height)
            1 -> {
                // Builds a new white, anti-aliased outline paint whose dash and gap both use the
                // medium spacing; with a spacing of 8px the pattern is 8px drawn, 8px skipped,
                // starting at phase 0.
                val paint: Paint = Paint()
                paint.setColor(Color.WHITE)
                paint.setStyle(Paint.Style.STROKE)
                val view: View = target as StampTouchView
                paint.setStrokeWidth(
                    view.resources
                        .getDimension(R.dimen.stroke_thin)
                )
                paint.setAntiAlias(true)
                paint.setPathEffect(
                    DashPathEffect(
                        floatArrayOf(
                            view.resources
                                .getDimension(R.dimen.spacing_medium),
                            view.resources.getDimension(R.dimen.spacing_medium)
                        ), 0f
                    )
                )
                return paint
            }

            2 -> return (target as VideoHorizontalSelectView).resources.getDimension(R.dimen.video_select_text_padding)
            3 -> return (target as StampRenderer).cameraCanvasDataAdapter.context.resources.getDimension(R.dimen.stamp_canvas_margin)

            // Kinds 4 to 9 hand target to a static function of the named class and return whatever
            // it returns; kind 6 casts to Md and passes it to Nk.
            4 -> return Ee.a(target as Ee)
            5 -> return H1_2.a(target as H1_2)
            6 -> return Nk.a(target as Md)
            7 -> return Sk.e(target as Sk)
            8 -> return Xn.m(target as Xn)
            9 -> return vf.f(target as vf)
            // Reads a stored flag through PrefsHolder, giving false when the key has never been
            // written.
            10 -> return PrefsHolder.get((target as CameraSettings).applicationContext)
                .prefs.getBoolean("pb_iur", false)

            // These activity lookups return null when the id is not in the current content view,
            // for example before setContentView has run.
            11 -> return (target as GelleryActivity).findViewById<View>(R.id.gallery_header_view)
            12 -> return (target as TakeCameraResultActivity).findViewById<View>(R.id.status_bar_view)
            13 -> return (target as PrivacyPolicyActivity).findViewById<View>(R.id.close_iv)
            14 -> return (target as EditStampActivity).findViewById<View>(R.id.status_bar_view)
            15 -> return (target as EditStampTitleActivity).findViewById<EditText>(R.id.editStampTitleEditText)
            16 -> return (target as LocationActivity).findViewById<LocationTrackerView>(R.id.addressTrackerView)
            17 -> return (target as StampFragment).requireViewById<View>(R.id.status_bar_view)
            18 -> {
                // Instantiates the adapter class passed in the intent, falling back to the default one.
                val serializableExtra: Serializable? =
                    (target as FeedbackActivity).intent.getSerializableExtra("adapter")
                // The intent must carry a Class under "adapter": this cast sits outside the try,
                // so a missing or non-Class extra throws here, and only failures while
                // constructing fall back.
                val adapterClass = serializableExtra as Class<*>
                var instance: Any?
                try {
                    // The class needs a public no-argument constructor; an instance that is not a
                    // FeedbackHelper is dropped, and a default FeedbackHelper is returned in its
                    // place.
                    instance = adapterClass.getConstructor().newInstance()
                    if (instance !is FeedbackHelper) {
                        instance = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    instance = null
                }
                val helper = instance as FeedbackHelper?
                return helper ?: FeedbackHelper()
            }

            19 -> {
                val dialog: BasePopupPanel = target as BasePopupPanel
                val ctx: Context = dialog.root.context
                // Runs apply with the panel's root context, then dismiss, then onShown, in that
                // order, and yields Unit.
                dialog.apply(ctx)
                dialog.dismiss()
                dialog.onShown()
                return Unit
            }

            20 -> return (target as SelectLanguageActivity).findViewById<View>(R.id.language_ad_cover)
            21 -> {
                (target as SplashActivity).finish()
                return Unit
            }

            // Messages sent to this new Handler are delivered on the main thread to the
            // StampTemplateHandler callback built around the activity.
            22 -> return Handler(
                Looper.getMainLooper(),
                StampTemplateHandler(target as StampTemplateActivity)
            )

            else -> return (target as WidgetGuideActivity).findViewById<ImageView>(R.id.guide_arrow_image)
        }
    }
}
