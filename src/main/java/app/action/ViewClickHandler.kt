/*
 * Single-argument callback keyed by kind, used mostly as a click handler on app screens. Kinds 0
 * to 3 forward to static helpers. The other kinds save the weather stamp switch, request storage
 * permission from the home screen, show a subscription progress dialog, start cropping a logo, and
 * handle the close action of the template editor. The casts on target and argument tie each kind
 * to a single screen or settings type.
 */
package app.action

import prefs.PrefsHolder
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Fi
import com.inmobi.media.Hd
import com.inmobi.media.Mj
import com.inmobi.media.Up
import com.inmobi.media.qi
import com.inmobi.media.r6_2
import app.address2.CropLogoSaveTask
import app.discount.HomeFragment
import app.address.SafeActivityLauncher
import org.json.JSONObject
import app.permission.PermissionDetailBean
import app.permission.PermissionResult
import app.permission.PermissionUiAction
import app.settings.AppState
import app.settings.StampSettings
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.TakeCameraActivity

// One-argument callback whose behaviour is selected by [kind].
class ViewClickHandler(val target: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> Fi.a(target as Fi, p1 as qi)
        1 -> Hd.d(target as Hd, p1 as InMobiNative)
        2 -> Up.b(target as View, p1 as Mj)
        3 -> r6_2.a(target as r6_2, p1 as JSONObject)
        4 -> (p1 as Boolean).let { value ->
            val state = target as StampSettings
            // The flag is saved and returned only when persistence is enabled; otherwise the
            // current stampWeatherIsOpen is returned unchanged.
            if (state.persistEnabled) {
                PrefsHolder.get(state.appContext).putBoolean("", value)
                value
            } else {
                state.stampWeatherIsOpen
            }
        }
        5 -> {
            p1 as View
            target as HomeFragment
            target.activity?.let { activity ->
                target.homeViewModel.dispatch(PermissionUiAction.RequestStoragePermission(PermissionDetailBean(Strings.decode("", ""), PermissionResult.STORAGE.value), activity))
            }
            HomeFragment.trackHomeEvent(Strings.decode("", ""))
            Unit
        }
        6 -> {
            p1 as View
            (target as SubscribeActivity).showProgressDialog()
            Unit
        }
        7 -> {
            p1 as View
            val activity = target as CropLogoActivity
            // isCropping makes repeated taps do nothing once a crop has started. The image path
            // comes from the intent, Glide decodes it to a bitmap, and CropLogoSaveTask receives
            // the bitmap with a name of the form logo_<current millis>.png.
            if (!activity.isCropping) {
                activity.isCropping = true
                val stringExtra = activity.intent.getStringExtra(CropLogoActivity.extraImagePath)
                val fileName = "logo_" + System.currentTimeMillis() + ".png"
                Glide.with(activity).asBitmap().load(stringExtra).into(CropLogoSaveTask(activity, fileName))
                // logoChanged is set as soon as loading starts, not when the bitmap has been
                // saved.
                AppState.getInstance(activity).logoChanged = true
            }
            Unit
        }
        else -> {
            p1 as View
            target as EditTemplateActivity
            if (target.showingEmptyState) {
                target.trackScreen(Strings.decode("", ""))
            }
            // In widget mode, a press while the empty state is showing reveals the content; any
            // other press closes the editor and opens the camera screen. resetState runs in both
            // cases. Outside widget mode the editor simply closes.
            if (target.isWidgetMode()) {
                if (target.showingEmptyState) {
                    target.showContent()
                } else {
                    target.finish()
                    SafeActivityLauncher.startActivitySafely(target, Intent(target, TakeCameraActivity::class.java))
                }
                target.resetState()
            } else {
                target.finishIfAlive()
            }
            Unit
        }
    }
}
