/*
 * Runs one branch per call, chosen by switchId. Each branch casts trampolineSource to the type it
 * expects and returns a found view, a new object, a string, a stored int, or Unit after a side
 * effect. A source of the wrong type throws ClassCastException. Nothing is cached between calls,
 * so each invoke repeats its work, for example by building a new Paint.
 */
package app.util.callbacks

import android.graphics.Paint
import android.view.GestureDetector
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.callbacks2.StampRenderer
import app.core2.EventValidator
import app.dialog.BasePopupPanel
import app.discount.DiscountCardDialog
import app.discount.HomeFragment
import app.gallery.ui.VideoFragment
import app.guide.OrientationSensor
import prefs.PrefsHolder
import app.settings.StampSettings
import app.ui.SettingsDialog
import com.inmobi.media.Fa_2
import com.inmobi.media.Ld
import com.inmobi.media.Oa_2
import com.inmobi.media.Pl
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.ib_2
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.PermissionsActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.service.LocationService
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import timestamp.geotag.camera.gpsmapcamera.view.TouchAnalyzeView
import timestamp.geotag.camera.gpsmapcamera.view.TouchGestureListener

// Shared lazy initializer; switchId selects which value is produced for trampolineSource.
class SwitchInvoker(
    val trampolineSource: Any,
    val switchId: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (switchId) {
            0 -> {
                // Returns only the language code of the language LanguageUtil reports for the
                // service.
                return LanguageUtil.getCurrentLanguage(trampolineSource as LocationService).langCode
            }

            1 -> {
                // Builds an anti-aliased stroke paint whose color and line width come from the
                // progress bar's resources.
                val progressPaint = Paint()
                progressPaint.color = (trampolineSource as CameraScaleProgressBar).resources.getColor(R.color.colorProgress)
                progressPaint.style = Paint.Style.STROKE
                progressPaint.strokeWidth = (trampolineSource as CameraScaleProgressBar).resources.getDimension(R.dimen.line_progress_height)
                progressPaint.isAntiAlias = true
                return progressPaint
            }

            2 -> {
                // The listener wraps the same view that supplies the detector's context.
                return GestureDetector(
                    (trampolineSource as TouchAnalyzeView).context,
                    TouchGestureListener(trampolineSource)
                )
            }

            3 -> {
                // Returns the text form of whatever the dialog's next() yields.
                return (trampolineSource as SettingsDialog).next().toString()
            }

            4 -> {
                // Searches measureLayout, not the renderer's own view tree.
                return (trampolineSource as StampRenderer).measureLayout.findViewById<View>(R.id.groupContent)
            }

            // Branches 5 to 10 pass the source, cast to the class shown, to a helper of that
            // library and return its result unchanged. Branch 7 casts to Fa_2 but calls Pl.
            5 -> return Ld.e(trampolineSource as Ld)
            6 -> return Oa_2.a(trampolineSource as Oa_2)
            7 -> return Pl.a(trampolineSource as Fa_2)
            8 -> return Sk.h(trampolineSource as Sk)
            9 -> return Xn.f(trampolineSource as Xn)
            10 -> return ib_2.d(trampolineSource as ib_2)
            11 -> {
                // Returns the int stored under "pi_stc", or -1 when nothing has been saved.
                return PrefsHolder.getInstance((trampolineSource as StampSettings).appContext).prefs.getInt("pi_stc", -1)
            }

            12 -> {
                return (trampolineSource as GelleryActivity).findViewById<TextView>(R.id.tvTitle)
            }

            13 -> {
                return (trampolineSource as GelleryDetailActivity).findViewById<ConstraintLayout>(R.id.llTop)
            }

            14 -> {
                // Unlike the findViewById branches, requireViewById is used here.
                return (trampolineSource as VideoFragment).requireViewById(R.id.clTitle) as ConstraintLayout
            }

            15 -> {
                // Each call flips keepOriginPicture, redraws the settings list, then logs the new
                // value. For example, turning the option on logs "original_true".
                val activity = trampolineSource as CameraSettingsActivity
                val settings = StampSettings.getInstance(activity)
                settings.keepOriginPicture = !StampSettings.getInstance(activity).keepOriginPicture
                activity.loadSettingItems()
                EventValidator.logEvent(activity, "setting_page", "original_" + StampSettings.getInstance(activity).keepOriginPicture)
                return Unit
            }

            16 -> {
                return (trampolineSource as DiscountCardDialog).findViewById<TextView>(R.id.tvRemaining)
            }

            17 -> {
                return (trampolineSource as HomeActivity).findViewById<LinearLayout>(R.id.containerLoading)
            }

            18 -> {
                // Searches footerView rather than the fragment's root view.
                return (trampolineSource as HomeFragment).footerView.findViewById<ImageView>(R.id.line)
            }

            19 -> {
                return (trampolineSource as SubscribeActivity).findViewById<ImageView>(R.id.ivClose)
            }

            20 -> {
                return (trampolineSource as EditDateFormatActivity).findViewById<View>(R.id.btnBack)
            }

            21 -> {
                // Creates a new sensor bound to the activity on every call.
                return OrientationSensor(trampolineSource as EditStampActivity)
            }

            22 -> {
                (trampolineSource as EditStampTitleActivity).hideKeyboardAndFinish()
                // Side-effect branches return Unit so callers always receive a non-null result.
                return Unit
            }

            23 -> {
                return (trampolineSource as LocationActivity).getString(R.string.stamp_location_title)
            }

            24 -> {
                return (trampolineSource as FeedbackActivity).findViewById<EditText>(R.id.edtContent)
            }

            25 -> {
                (trampolineSource as BasePopupPanel).revert()
                (trampolineSource as BasePopupPanel).dismiss()
                return Unit
            }

            26 -> {
                return (trampolineSource as GuideActivity).findViewById<ViewPager>(R.id.viewPager)
            }

            27 -> {
                return (trampolineSource as PermissionsActivity).findViewById<View>(R.id.btnSetting)
            }

            else -> {
                // Reached for every switchId not listed, including negative values and anything
                // above 27.
                return (trampolineSource as EditTemplateActivity).findViewById<View>(R.id.btnBack)
            }
        }
    }
}
