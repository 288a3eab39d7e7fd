/*
 * Supplies values for deferred initialisation. The kind value picks the branch, target is the
 * owner, and each call does its lookup or construction at that moment. Most branches find a view
 * by id in the owner's layout, so they must run after that layout is inflated. Others build a
 * Handler or helper object, read a preference, or call a static helper. Nothing is cached here, so
 * each invoke repeats the work.
 */
package app.callback

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.inmobi.media.Ej
import com.inmobi.media.Ld
import com.inmobi.media.Xn
import com.inmobi.media.n1_2
import app.address.applyTextGradient
import prefs.PrefsHolder
import app.callbacks2.StampRenderer
import app.dialog.BasePopupPanel
import app.discount.HomeFragment
import app.gallery.ui.VideoFragment
import app.guide.AltitudeTracker
import app.guide.CompassOverlayRenderer
import app.settings.StampSettings
import app.stamp2.TemplateMessageHandler
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.LocationLayoutManager
import timestamp.geotag.camera.gpsmapcamera.view.LocationTouchRecyclerView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView

/** Shared lazy/supplier body; [kind] selects which value is produced for [target]. */
class ViewSupplier(
    val target: Any,
    val kind: Int,
) : Function0<Any?> {

    /** Returns the view/value this slot resolves to. */
    override fun invoke(): Any? = when (kind) {
        23 -> (target as WidgetGuideActivity).findViewById<TextView>(R.id.tv_guide_content)
        22 -> (target as SelectPhotoActivity).findViewById<ImageView>(R.id.btn_select)
        // Creates a new main-looper Handler whose messages go to a handler object bound to the
        // template editor.
        21 -> Handler(Looper.getMainLooper(), TemplateMessageHandler(target as EditTemplateActivity))
        20 -> (target as SplashActivity).findViewById<LottieAnimationView>(R.id.lottie_splash)
        19 -> (target as GuideActivity).findViewById<TextView>(R.id.tv_continue)
        18 -> (target as BasePopupPanel).contentView.findViewById<View>(R.id.root_menu)
        17 -> (target as FeedbackActivity).findViewById<RecyclerView>(R.id.list_email)
        // Returns the location result and closes the screen. This branch is run for its side
        // effect and yields Unit.
        16 -> { val activity = target as LocationActivity; activity.returnLocationResult(); activity.finish() }
        // Uses the format saved on the activity, and falls back to the date format type from stamp
        // settings when that is null.
        15 -> (target as EditDateFormatActivity).let { it.savedFormat ?: StampSettings.getInstance(it).dateFormatType }
        // Applies a two-colour text gradient. parseColor throws IllegalArgumentException if either
        // decoded string is not a valid colour.
        14 -> applyTextGradient(
            target as TextView,
            Color.parseColor(Strings.decode("", "")),
            Color.parseColor(Strings.decode("", "")),
        )
        13 -> (target as HomeFragment).footerView.findViewById<ConstraintLayout>(R.id.btnSettingRatio)
        12 -> (target as HomeActivity).findViewById<LinearLayout>(R.id.btnRatio)
        11 -> (target as CameraSettingsActivity).findViewById<View>(R.id.btn_back)
        // Casts to a nullable TextView, so a missing view yields null rather than failing the
        // cast.
        10 -> (target as VideoFragment).findView(R.id.tvTitle) as TextView?
        9 -> (target as GelleryActivity).findViewById<View>(R.id.albums_btn)
        8 -> AltitudeTracker(target as MainActivity)
        // Reads a boolean preference, which is false when it has never been stored.
        7 -> PrefsHolder.get((target as StampSettings).appContext)
            .prefs.getBoolean("", false)
        6 -> n1_2.d(target as n1_2)
        5 -> Xn.h(target as Xn)
        4 -> Ld.d(target as Ld)
        3 -> Ej.m(target as String)
        2 -> (target as StampRenderer).measureLayout.findViewById<TextView>(
            R.id.tv_coordinate,
        )
        // Returns the dimension already converted to pixels for the current display, as a Float.
        1 -> (target as VideoHorizontalSelectView).resources.getDimension(
            R.dimen.c_42dp,
        )

        // Builds a new layout manager bound to the given list view and its context.
        0 -> (target as LocationTouchRecyclerView).let { LocationLayoutManager(it, it.context) }
        else -> (target as CompassOverlayRenderer).container.findViewById<View>(R.id.btn_setting)
    }
}
