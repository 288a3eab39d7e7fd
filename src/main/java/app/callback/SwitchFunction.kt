/*
 * Packs several unrelated one-argument callbacks into one class. The kind value picks the branch,
 * target is the captured receiver, and p1 is the argument, which each branch casts to the type it
 * expects. A kind paired with the wrong target fails with a ClassCastException when called. Each
 * branch returns either Unit or a result the caller uses.
 */
package app.callback

import prefs.PrefsHolder
import android.view.View
import com.inmobi.ads.InMobiNative
import com.inmobi.media.B6_2
import com.inmobi.media.Hd
import com.inmobi.media.X_2
import com.inmobi.media.a0_2
import com.inmobi.media.t2_2
import app.core2.EventTracker
import app.core2.AppContextHolder
import app.discount.HomeFragment
import app.model.AspectMode
import app.model.StampPosition
import app.permission.PermissionDetailBean
import app.permission.PermissionResult
import kotlinx.serialization.descriptors.SerialDescriptor
import app.settings.CameraSettings
import app.settings.StampSettings
import app.settings.UserPrefs
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.view.StampContentsView
import java.util.ArrayList

/** Shared one-argument callback body; [kind] selects what is done with [target]. */
class SwitchFunction(
    val target: Any,
    val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (kind) {
        9 -> {
            (target as ArrayList<Any?>).addAll(p1 as List<*>)
            Unit
        }
        // Sets the stamp title, then invalidates the contents view so the new text is drawn on the
        // next frame.
        8 -> {
            val text = p1 as String
            val fragment = target as StampFragment
            fragment.stampSettings.stampTitleString = text
            fragment.getContentsView().invalidate()
        }
        // Handles a camera button click on the home screen. It records the reset time, asks the
        // view model whether a camera permission dialog is needed, and then logs events.
        7 -> {
            val view = p1 as View
            (target as HomeFragment).let {
                it.homeViewModel.lastResetTime = System.currentTimeMillis()
                it.homeViewModel.checkShowPermissionDialogAfterClickBtn(
                    it.requireActivity(), "",
                    PermissionDetailBean(Strings.decode("", ""), PermissionResult.CAMERA.value),
                )
                HomeFragment.trackHomeEvent(Strings.decode("", ""))
                it.context?.let { ctx ->
                    UserPrefs.init(AppContextHolder.appContext)
                    EventTracker.trackCoreEvent(ctx, "camera_${UserPrefs.userGroup}")
                }
            }
            Unit
        }
        // When persisting is on, the chosen position is saved by name and returned. Otherwise the
        // argument is dropped and compassPosition is returned, so the caller gets the current
        // position back, not the one it passed.
        6 -> {
            var position = p1 as StampPosition
            val settings = target as StampSettings
            if (settings.persistEnabled) {
                PrefsHolder.get(settings.appContext).putString("", position.name)
            } else {
                position = settings.compassPosition
            }
            position
        }
        // Saves the aspect mode by name and returns it unchanged for the caller to apply.
        5 -> {
            val aspectMode = p1 as AspectMode
            PrefsHolder.get((target as CameraSettings).context).putString("", aspectMode.name)
            aspectMode
        }
        4 -> t2_2.a(target as t2_2, p1 as B6_2)
        3 -> a0_2.a(target as a0_2, p1 as X_2)
        2 -> Hd.f(target as Hd, p1 as InMobiNative)
        // Formats one element for a collection's text form. If the element is the collection
        // itself, printing it would recurse without end, so a fixed marker is used instead.
        1 -> if (p1 === (target as Collection<*>)) "(this Collection)" else p1.toString()

        // Treats p1 as a new height in pixels. The layout params are reassigned only when it
        // differs from the stored state, because each reassignment requests a new layout.
        0 -> (target as StampContentsView).let {
            val height = p1 as Int
            if (height != it.state) {
                it.state = height
                val params = it.layoutParams
                params.height = it.state
                it.layoutParams = params
            }
        }
        else -> (target as SerialDescriptor).let {
            val index = p1 as Int
            "${it.getElementName(index)}: ${it.getElementDescriptor(index).serialName}"
        }
    }
}
