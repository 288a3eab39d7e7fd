/*
 * Maps an integer kind to one lookup or action on a target object, and runs it when the instance
 * is called as a zero-argument function. Each branch casts target to the type that its kind
 * expects, so a mismatched pair throws ClassCastException when the function is called, not when it
 * is built. Most branches return a view found by id. Some build a new object, and kinds 11 and 14
 * act only for their side effect and yield Unit.
 */
package app.callback

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.inmobi.media.C0_2
import com.inmobi.media.J3_2
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.n1_2
import com.inmobi.media.s3_2
import com.inmobi.media.vf
import app.callbacks2.StampRenderer
import app.card.PhotoCard
import app.gallery.ui.GalleryPagerAdapter
import app.guide.CompassOverlayRenderer
import java.util.ArrayList
import java.util.Locale
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdLoadingActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.view.AssistiveGridView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView

/** Deferred lookup on [target]; [kind] selects which value is produced. */
class OverlayResolver(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Any kind not listed, including negatives and values above 17, falls to the last branch,
        // which requires a CompassOverlayRenderer.
        return when (kind) {
            0 -> Paint().apply {
                color = -2130706433
                isAntiAlias = true
                style = Paint.Style.STROKE
                // getDimension returns pixels for the current density, so a 2px thin stroke gives
                // a 1.4px line.
                strokeWidth =
                    (target as AssistiveGridView).context.resources.getDimension(R.dimen.stroke_thin) * 0.7f
            }

            // Locale.ROOT keeps the label's upper-casing the same whatever the device language is.
            1 -> (target as VideoHorizontalSelectView).resources.getString(R.string.mode_video)
                .uppercase(
                    Locale.ROOT
                )

            2 -> (target as OpenAdLoadingActivity).findViewById<LottieAnimationView>(R.id.lottie_ad)
            // Kinds 3 to 8 pass the cast target to a static function and return its result; kind 4
            // casts to s3_2 but calls a function on J3_2.
            3 -> C0_2.b(target as C0_2)
            4 -> J3_2.b(target as s3_2)
            5 -> Sk.p(target as Sk)
            6 -> Xn.j(target as Xn)
            7 -> n1_2.a(target as n1_2)
            8 -> vf.g(target as vf)
            9 -> (target as GelleryActivity).findViewById<View>(R.id.content_layout)
            // A new adapter is built on every call, bound to the detail activity's fragment
            // manager.
            10 -> GalleryPagerAdapter((target as GelleryDetailActivity).supportFragmentManager)
            11 -> {
                (target as TakeCameraResultActivity).loadImages()
                Unit
            }

            12 -> (target as CropLogoActivity).findViewById<ImageView>(R.id.iv_delete)
            13 -> (target as EditStampActivity).findViewById<View>(R.id.bg_view)
            14 -> {
                (target as StampFragment).listener = null
                Unit
            }

            // A fresh adapter with an empty list is created each time this kind is invoked.
            15 -> EditTemplateActivity.TemplateListAdapter(target as EditTemplateActivity, ArrayList())
            16 -> (target as StampTemplateActivity).findViewById<View>(R.id.layout_sk_ad)
            17 -> StampRenderer((target as PhotoCard).imageLoader)
            else -> (target as CompassOverlayRenderer).container
                .findViewById<ImageView>(R.id.crosshair)
        }
    }
}
