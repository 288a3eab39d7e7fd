package app.action

import app.discount.HomeFragment
import app.discount.PageEventSender
import app.discount.ShowDiscountDialogJob
import app.options.CameraFacing
import app.prefs.FlagPrefs
import app.prefs.PrefsHolder
import app.settings.SettingsStore
import app.settings.StampSettings
import app.strings.Strings
import app.util.CoroutineUtils
import app.util.LifecycleScope
import app.util.ViewModelScope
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
                PrefsHolder.get((target as SettingsStore).context).putString("", newQuality.name)
                newQuality
            }

            3 -> {
                var value = p1 as Boolean
                val settings = target as StampSettings
                if (settings.writable) {
                    FlagPrefs.get(settings.context).putBoolean("pb_ssl", value)
                } else {
                    value = settings.readSsl()
                }
                value
            }

            4 -> {
                val instance = target as HomeFragment
                if (instance.viewModel.uiState.value.available) {
                    val vm = instance.viewModel
                    CoroutineUtils.launchOnIO(ViewModelScope.of(vm), ShowDiscountDialogJob(vm, null))
                } else {
                    SubscribeActivity.Launcher.start(instance.i(), Strings.resolve("", ""))
                }
                Unit
            }

            5 -> {
                val bottomDialog = target as BottomDialogFragment
                bottomDialog.lastClickTime = System.currentTimeMillis()
                val page = Strings.resolve("", "")
                val showFlag = bottomDialog.arguments?.getBoolean(BottomDialogFragment.ARG_KEY, false) ?: false
                CoroutineUtils.launchJob(LifecycleScope.of(bottomDialog), PageEventSender(showFlag, bottomDialog, page, null))
                try {
                    bottomDialog.Z(true, false)
                    Unit
                } catch (e: Exception) {
                    e.printStackTrace()
                    Unit
                }
            }

            else -> {
                val it = p1 as Int
                (target as EditTemplateActivity).templateList.i0(it)
                Unit
            }
        }
    }
}
