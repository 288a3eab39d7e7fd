/*
 * Builds or looks up one value per selector. These include paints and bitmaps for custom views,
 * child views found by resource id, adapters and data sources, stored flags, and first-open data
 * parsed from JSON. A few branches perform actions and return Unit, such as starting a purchase or
 * finishing the title editor. The instance caches nothing, so each call repeats its work, and
 * selectors above 24 reach the WidgetGuideActivity branch.
 */
package app.callback

import prefs.PrefsHolder
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.media.Md
import com.inmobi.media.Oa_2
import com.inmobi.media.Sk
import com.inmobi.media.Xn
import com.inmobi.media.w6_2
import com.inmobi.media.z3_2
import com.makeramen.roundedimageview.RoundedImageView
import timestamp.geotag.camera.gpsmapcamera.page.gellery.Launcher
import androidx.lifecycle.lifecycleScope
import app.discount.DiscountCardDialog
import app.discount.HomeFragment
import app.billing3.IapManager
import app.gallery.ui.ResultHost
import app.gallery.ui.VideoFragment
import holder.LazyHolder
import holder.LazyValue
import org.json.JSONObject
import app.callbacks2.StampRenderer
import app.settings.UserPrefs
import app.settings.OpenAppData
import app.settings.StampSettings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.BottomDialogFragment
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.PermissionsActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.CameraScaleProgressBar
import timestamp.geotag.camera.gpsmapcamera.view.StampTouchView

/** Produces one of several lazily created views and values, chosen by [selector]. */
class LazyViewProvider(@JvmField val target: Any?, @JvmField val selector: Int) : () -> Any? {

    override fun invoke(): Any? {
        val target = this.target
        when (selector) {
            0 -> {
                // Same style as the scale paint in LazyValueProvider, but its width comes from the
                // progress_bar_length_big dimension.
                val paint = Paint()
                paint.color = 0xFFFFFFFF.toInt()
                paint.style = Paint.Style.STROKE
                paint.strokeWidth =
                    (target as CameraScaleProgressBar).resources.getDimension(R.dimen.progress_bar_length_big)
                paint.isAntiAlias = true
                return paint
            }
            1 -> {
                val drawable = (target as StampTouchView).getContext().getDrawable(R.drawable.stamp_move_icon)
                // The bitmap takes the drawable's intrinsic size; createBitmap throws if either
                // dimension is not positive, as with drawables that report -1.
                val bitmap = Bitmap.createBitmap(
                    drawable!!.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // Bounds must cover the whole canvas before drawing, otherwise the drawable draws
                // with its default empty bounds.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
                drawable.draw(canvas)
                return bitmap
            }
            2 -> {
                return ((target as LazyHolder).lazyValue.value as LazyValue).result
            }
            3 -> {
                return (target as StampRenderer).measureLayout.findViewById<RoundedImageView>(R.id.iv_map_snapshot)
            }
            4 -> {
                return Oa_2.a(target as Oa_2, "IncompleteLogFinalizer")
            }
            5 -> {
                return Sk.g(target as Sk)
            }
            6 -> {
                return Xn.a(target as Xn)
            }
            7 -> {
                return w6_2.a(target as w6_2)
            }
            8 -> {
                return z3_2.a(target as Md)
            }
            9 -> {
                // Rebuilds the first-open record from the JSON string stored under ps_oad, with
                // every missing piece filled from the installed app or the clock.
                val openAppSettings = target as UserPrefs
                val context = openAppSettings.applicationContext
                var oadJson: String? = PrefsHolder.get(openAppSettings.applicationContext)
                    .prefs.getString("ps_oad", "")
                // getString can return null here, which is mapped to an empty string before
                // parsing.
                if (oadJson == null) {
                    oadJson = ""
                }
                // Fall back to the installed version and the current time when the stored data can't be read.
                val defaultOad = try {
                    // An empty or malformed string makes JSONObject throw and sends control to the
                    // outer catch. For example, the default empty string yields the installed
                    // version code, the current time and 0.
                    val jsonObject = JSONObject(oadJson)
                    val currentVersionCode = try {
                        val packageInfo: PackageInfo
                        packageInfo = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                        // longVersionCode exists from API 28; earlier releases only have the int
                        // versionCode, widened to Long.
                        if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        // A failed package lookup gives version 0 instead of aborting the parse.
                        0L
                    }
                    // Each field missing from valid JSON falls back on its own: F_V_C to the
                    // installed version code, FT to now, OAN to 0.
                    val firstVersionCode = jsonObject.optLong("F_V_C", currentVersionCode)
                    val firstTime = jsonObject.optLong("FT", System.currentTimeMillis())
                    val oadf = jsonObject.optLong("OAN", 0L)
                    OpenAppData(firstVersionCode, firstTime, oadf)
                } catch (e: Exception) {
                    e.printStackTrace()
                    var currentVersionCode = 0L
                    try {
                        val packageInfo2: PackageInfo
                        packageInfo2 = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                        currentVersionCode =
                            if (Build.VERSION.SDK_INT >= 28) packageInfo2.longVersionCode else packageInfo2.versionCode.toLong()
                    } catch (e3: Exception) {
                        e3.printStackTrace()
                    }
                    // Here the whole record is replaced: the installed version (or 0 if that
                    // lookup also fails), the current time and 0.
                    OpenAppData(currentVersionCode, System.currentTimeMillis(), 0L)
                }
                return defaultOad
            }
            10 -> {
                // False when never set.
                return PrefsHolder.get(
                    (target as StampSettings).appContext
                ).prefs.getBoolean("pb_sc", false)
            }
            11 -> {
                return (target as GelleryActivity).findViewById<ConstraintLayout>(R.id.rlAd)
            }
            12 -> {
                val activity = target as GelleryDetailActivity
                return activity.findViewById<ConstraintLayout>(R.id.content_constraint_layout)
            }
            13 -> {
                val activity = target as TakeCameraResultActivity
                // Each call makes a new adapter wrapping a new ResultHost for the activity.
                return TakeCameraResultActivity.ResultAdapter(
                    ResultHost(
                        activity
                    )
                )
            }
            14 -> {
                // A view of another type under this id fails the TextureView cast.
                return (target as VideoFragment).findView(R.id.video_texture) as TextureView
            }
            15 -> {
                val dialog = target as DiscountCardDialog
                // Returns Unit at once without waiting. The purchase is started through Launcher
                // with the activity's lifecycleScope, and the empty lambda is passed as
                // IapManager's first argument.
                Launcher.launch(dialog.activity.lifecycleScope) { IapManager.startPurchase({}, dialog.activity, "premium.yearly1", "discount") }
                return Unit
            }
            16 -> {
                return (target as HomeFragment).requireRootView().findViewById<ImageView>(R.id.home_ic1)
            }
            17 -> {
                return (target as BottomDialogFragment).lastUpdateTime
            }
            18 -> {
                val activity = target as EditDateFormatActivity
                return activity.findViewById<RecyclerView>(R.id.recyclerview)
            }
            19 -> {
                // Each call makes a new data source bound to the activity.
                return EditStampActivity.StampDataSource(
                    target as EditStampActivity
                )
            }
            20 -> {
                val activity = target as EditStampTitleActivity
                // The result is returned before the keyboard is hidden and the activity finishes.
                activity.returnTitleResult()
                activity.hideKeyboardAndFinish()
                return Unit
            }
            21 -> {
                val activity = target as LocationActivity
                return activity.findViewById<View>(R.id.tv_title)
            }
            22 -> {
                val activity = target as FeedbackActivity
                // A missing extra reads as false.
                return activity.getIntent().getBooleanExtra("isDark", false)
            }
            23 -> {
                val activity = target as PermissionsActivity
                return activity.findViewById<RecyclerView>(R.id.recyclerview)
            }
            24 -> {
                val activity = target as SelectLanguageActivity
                return activity.findViewById<View>(R.id.tv_title)
            }
            else -> {
                // Every selector from 25 upward lands here.
                val activity = target as WidgetGuideActivity
                return activity.findViewById<View>(R.id.tv_title)
            }
        }
    }
}
