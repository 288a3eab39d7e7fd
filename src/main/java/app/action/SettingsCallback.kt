/*
 * Another set of callbacks, each picked by kind and bound to a target object. Kinds 0 and 1
 * forward to static helpers. The other kinds store a camera facing name, persist or read back the
 * pb_ssl stamp flag, route a home tap to a discount dialog or the subscribe page, close a bottom
 * sheet after starting its page event, and scroll the template list. Each branch returns its
 * result or Unit, and a mismatched target or argument fails the cast.
 */
package app.action

import prefs.PrefsHolder
import app.discount.HomeFragment
import app.discount.PageEventSender
import app.discount.ShowDiscountDialogJob
import app.model.CameraFacing
import app.settings.CameraSettings
import app.settings.StampSettings
import app.strings.Strings
import app.address.launchOnIO
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Ej
import com.inmobi.media.Hd
import timestamp.geotag.camera.gpsmapcamera.page.home.BottomDialogFragment
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

// One class for several callbacks; [kind] picks the one to run.
class SettingsCallback(
    val target: Any,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> Ej.a(target as Ej, p1 as Boolean)
            1 -> Hd.b(target as Hd, p1 as InMobiNative)
            2 -> {
                val newQuality = p1 as CameraFacing
                // The enum's name is stored, and the same enum value is returned.
                PrefsHolder.get((target as CameraSettings).context).putString("", newQuality.name)
                newQuality
            }

            3 -> {
                var value = p1 as Boolean
                val settings = target as StampSettings
                // With persistence on, the argument is stored under pb_ssl and returned. With it
                // off, the argument is ignored and the stored flag is returned, defaulting to
                // false.
                if (settings.persistEnabled) {
                    PrefsHolder.get(settings.appContext).putBoolean("pb_ssl", value)
                } else {
                    value = PrefsHolder.get(settings.appContext).prefs.getBoolean("pb_ssl", false)
                }
                value
            }

            4 -> {
                val instance = target as HomeFragment
                // During a discount period, the discount dialog job is launched through launchOnIO
                // in the view model's scope. Otherwise the subscribe page opens using the
                // fragment's context.
                if (instance.purchaseViewModel.discountState.value.isDiscountTime) {
                    val vm = instance.purchaseViewModel
                    vm.viewModelScope.launchOnIO { ShowDiscountDialogJob(vm).run() }
                } else {
                    SubscribeActivity.Launcher.start(instance.context, Strings.decode("", ""))
                }
                Unit
            }

            5 -> {
                val bottomDialog = target as BottomDialogFragment
                bottomDialog.lastUpdateTime = System.currentTimeMillis()
                val page = Strings.decode("", "")
                val showFlag = bottomDialog.arguments?.getBoolean(BottomDialogFragment.ARG_KEY, false) ?: false
                // The page event is launched before the dismiss. If the dismiss fails, the error
                // is printed and the callback still returns Unit.
                bottomDialog.lifecycleScope.launch { PageEventSender(showFlag, bottomDialog, page).send() }
                try {
                    bottomDialog.dismissAllowingStateLoss()
                    Unit
                } catch (e: Exception) {
                    e.printStackTrace()
                    Unit
                }
            }

            else -> {
                val it = p1 as Int
                (target as EditTemplateActivity).templateList.scrollToPosition(it)
                Unit
            }
        }
    }
}
