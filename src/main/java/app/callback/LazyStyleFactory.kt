/*
 * Holds a third batch of deferred actions keyed by kind, and each invoke casts the stored target
 * and runs one branch. Branches return dimensions, paints, views, a wrapped state, a list adapter,
 * or a value read from a serial store, and several only change state and return Unit. Kind 15
 * carries the most logic. It resolves an address text for a RecentStampsPicker and builds a
 * LocationAdapter tied to that picker through LayoutTextCallback. Every invoke repeats its branch,
 * and a target of the wrong type or null fails the cast.
 */
package app.callback

import source.SourceHolder
import flow.StateFlowHolder
import app.address.LocationAddressCache
import app.address.applyTextGradient
import app.address2.LocationAdapter
import app.dialog.LayoutTextCallback
import app.dialog.RecentStampsPicker
import app.dialog.TextInputDialog
import app.serial.SerialStore
import app.settings2.SettingItemHolder
import app.stamp2.PermissionDialog
import app.strings.Strings
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.media.Ej
import com.inmobi.media.N0_2
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.vf
import splash.coroutines.SplashAdFragment
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView

/**
 * Kinds 0 through 21 are explicit. Anything else expects a WidgetGuideActivity.
 */
class LazyStyleFactory(val target: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val defaultFlag = CameraScaleProgressBar.defaultFlag
                (target as CameraScaleProgressBar).resources.getDimension(R.dimen.x29)
            }
            1 -> {
                val defaultValue = VideoHorizontalSelectView.DEFAULT_VALUE
                Paint().apply{
                    // Because the style includes stroke, the stroke width and round cap apply.
                    // Outlines drawn with this paint get rounded ends as thick as the
                    // vip_time_bg_radius dimension.
                    color = -116700
                    isAntiAlias = true
                    style = Paint.Style.FILL_AND_STROKE
                    strokeWidth = (target as VideoHorizontalSelectView).resources.getDimension(R.dimen.vip_time_bg_radius)

                    strokeCap = Paint.Cap.ROUND
                }

            }
            2 -> {
                // A new StateFlowHolder is created on each invoke, so two invokes give two
                // separate wrappers over the same state object.
                StateFlowHolder((target as SourceHolder).state)
            }
            3 -> {
                // Kinds 3 to 7 forward the target to a static method on its class and return its
                // result.
                Ej.c(target as Ej)
            }
            4 -> {
                N0_2.a(target as N0_2)
            }
            5 -> {
                Sk.s(target as Sk)
            }
            6 -> {
                Xn.k(target as Xn)
            }
            7 -> {
                vf.h(target as vf)
            }
            8 -> {
                val defaultMode = GelleryActivity.DEFAULT_MODE
                (target as GelleryActivity).findViewById<View>(R.id.tv_info)
            }
            9 -> {
                val resultKey = TakeCameraResultActivity.RESULT_KEY
                (target as TakeCameraResultActivity).findViewById<LinearLayout>(R.id.llTitle)
            }
            10 -> {
                val holder = target as SettingItemHolder
                // The two parsed colors are the gradient's end points handed to applyTextGradient.
                // The invalidate that follows asks the same TextView to redraw so the gradient
                // shows without waiting for another change.
                applyTextGradient(holder.progressView.value as TextView, Color.parseColor(Strings.decode("", "")), Color.parseColor(Strings.decode("", "")))
                (holder.progressView.value as TextView).invalidate()
                Unit
            }
            11 -> {
                val companion = EditStampActivity.COMPANION
                (target as EditStampActivity).findViewById<LocationTrackerView>(R.id.tvLatTitle)
            }
            12 -> {
                (target as StampFragment).requireViewById<ConstraintLayout>(R.id.cl_dashboard)
            }
            13 -> {
                (target as FeedbackActivity).pendingSend = true
                // The branch only raises the pending-send flag on the activity and returns Unit.
                Unit
            }
            14 -> {
                (target as TextInputDialog).hideKeyboardAndDismiss()
                Unit
            }
            15 -> {
                val picker = target as RecentStampsPicker
                val context = picker.context
                // Inside EditStampActivity the address comes from the activity's stamp state.
                // Elsewhere it comes from LocationAddressCache, keyed by the picker's original
                // text. In both paths a null originalText is treated as an empty string.
                val address = if (context is EditStampActivity) {
                    context.getStampState().translate(picker.originalText ?: "")
                } else {
                    val lastLocation: Location? = LocationAddressCache.lastLocation
                    LocationAddressCache.getAddressByType(picker.originalText ?: "")
                }
                // TextUtils.isEmpty is true for both null and "", so either result falls back to
                // picker.defaultLabel's value. For example, a lookup that returns "" shows the
                // default label instead.
                val text = if (TextUtils.isEmpty(address)) picker.defaultLabel.value as String else address

                // The adapter gets the resolved text and a LayoutTextCallback built around the
                // same picker. Each invoke creates a new adapter.
                LocationAdapter(text, LayoutTextCallback(picker))
            }
            // The safe call yields null when the fragment has no rootView yet.
            16 -> {
                (target as SplashAdFragment).rootView?.findViewById<View>(R.id.tv_ignore2)
            }
            17 -> {
                val companion = SelectLanguageActivity.Companion
                (target as SelectLanguageActivity).findViewById<RecyclerView>(R.id.tvDoneLanguage)
            }
            18 -> {
                val launcher = EditTemplateActivity.LAUNCHER
                (target as EditTemplateActivity).findViewById<View>(R.id.template_bottom_space)
            }
            19 -> {
                val defaultPosition = StampTemplateActivity.defaultPosition
                (target as StampTemplateActivity).findViewById<RecyclerView>(R.id.rc_template)
            }
            20 -> {
                (target as PermissionDialog).findViewById<ImageView>(R.id.add)
            }
            // read() on the store's serial is called on every invoke, not once, and its result is
            // returned as is.
            21 -> {
                (target as SerialStore).serial.read()
            }
            else -> {
                (target as WidgetGuideActivity).findViewById<TextView>(R.id.txt_cancel)
            }
        }
}
