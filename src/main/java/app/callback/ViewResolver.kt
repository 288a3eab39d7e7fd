/*
 * Resolves one of twenty-two kinds of value from a target object when called. Most are views found
 * by id, plus a dimension, a stored string and three branches that act and return Unit. The cast
 * in each branch must match the target's class, and kinds outside 0 to 20 fall to the
 * CompassOverlayRenderer branch.
 */
package app.callback

import prefs.PrefsHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.StampRenderer
import app.dialog.BasePopupPanel
import app.discount.SettingsViewModel
import discount.DiscountAction
import app.gallery.ui.PhotoFragment
import app.gallery.ui.VideoFragment
import app.guide.CompassOverlayRenderer
import app.permission.PermissionDetailBean
import app.permission.PermissionResult
import app.permission.PermissionUiAction
import app.settings.CameraSettings
import app.strings.Strings
import com.alexvasilkov.gestures.views.GestureImageView
import com.inmobi.media.Sk
import com.inmobi.media.n1_2
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageGuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView

/** Deferred lookup on [target]; [kind] selects which value is produced. */
class ViewResolver(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Each call performs the lookup again; nothing is cached between calls.
        return when (kind) {
            // getDimension yields a Float in pixels for the current density, returned boxed as
            // Any.
            0 -> (target as VideoHorizontalSelectView).resources.getDimension(R.dimen.video_select_item_padding)
            // The search runs within measureLayout, as in the other measure lookups.
            1 -> (target as StampRenderer).measureLayout.findViewById<TextView>(R.id.ib_measure_time)
            2 -> Sk.l(target as Sk)
            3 -> n1_2.e(target as n1_2)
            // Returns the stored string, or "none" when nothing is stored.
            4 -> PrefsHolder.get((target as CameraSettings).appContext).getString("", "none")
            5 -> (target as GelleryActivity).findViewById<View>(R.id.ib_right)
            6 -> (target as GelleryDetailActivity).findViewById<TextView>(R.id.tv_date)
            7 -> (target as PhotoFragment).requireViewById<GestureImageView>(R.id.image_view)
            // A null result passes the nullable cast; a view of another type throws
            // ClassCastException.
            8 -> (target as VideoFragment).findView(R.id.tv_play) as TextView?
            9 -> {
                (target as SettingsViewModel).dispatch(DiscountAction.DismissAction)
                Unit
            }

            10 -> (target as HomeActivity).findViewById<ImageView>(R.id.mi_select_first)
            11 -> (target as SubscribeActivity).findViewById<View>(R.id.view_sk_sub_1)
            12 -> (target as EditStampActivity).findViewById<FrameLayout>(R.id.bitmap_layout)
            13 -> {
                (target as StampFragment).listener = null
                Unit
            }

            14 -> (target as BasePopupPanel).contentView.findViewById<TextView>(R.id.tv_delete)
            15 -> (target as GuideActivity).findViewById<TextView>(R.id.guide_measure_text)
            16 -> (target as SelectLanguageGuideActivity).findViewById<RecyclerView>(R.id.rv_language)
            17 -> (target as SplashActivity).findViewById<View>(R.id.view_sk_welcome)
            18 -> (target as SelectPhotoActivity).findViewById<RecyclerView>(R.id.rv_template)
            19 -> {
                val activity = target as StampTemplateActivity
                // Starts a location permission request through the template view model, passing
                // the activity and its intentLauncher along with the permission detail.
                activity.templateViewModel.handleAction(
                    PermissionUiAction.RequestLocationPermission(
                        PermissionDetailBean(
                            Strings.decode("", ""),
                            PermissionResult.LOCATION.value
                        ),
                        activity,
                        activity.intentLauncher,
                        true
                    )
                )
                Unit
            }

            20 -> (target as WidgetGuideActivity).findViewById<TextView>(R.id.tv_skip)
            else -> (target as CompassOverlayRenderer).container.findViewById<ImageView>(R.id.split_layout)
        }
    }
}
