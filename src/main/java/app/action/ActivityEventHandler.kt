package app.action

import app.core2.EventValidator
import app.billing.AppAlertDialogBuilder
import app.billing3.IapManager
import app.card.InputType
import app.config.RemoteConfig
import dialog.PermissionSettingDialogFragment
import app.dialog.TextInputDialog
import app.stamp.template.StampEffect
import app.home.HomeEvent
import app.options.PhotoScale
import app.prefs.FlagPrefs
import app.prefs.PrefsHolder
import app.settings.ActionCallback
import app.settings.SettingsStore
import app.settings.StampSettings
import app.strings.Strings
import app.task.PostRunnable
import app.tracking.EventTracker
import app.util.ConfigCache
import android.content.Intent
import android.text.TextUtils
import com.inmobi.media.B6_2
import com.inmobi.media.Ff
import com.inmobi.media.n1_2
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.BottomDialogFragment
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity

// One class for several callbacks; [kind] picks the one to run.
class ActivityEventHandler(
    val target: Any,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
        0 -> return Ff.a(target as Ff, p1 as Boolean)
        1 -> return n1_2.a(target as n1_2, p1 as B6_2)
        2 -> {
            val isGhost = p1 as Boolean
            PrefsHolder.get((target as SettingsStore).context).putBoolean("", isGhost)
            return isGhost
        }
        3 -> {
            var value = p1 as Boolean
            val settings = target as StampSettings
            if (settings.writable) {
                FlagPrefs.get(settings.context).putBoolean("pb_saltit", value)
            } else {
                value = settings.readSaltit()
            }
            return value
        }
        4 -> {
            val facing = p1 as PhotoScale
            val p = target as MainActivity
            // The counter stops at 2; only calls after the first one act.
            p.scaleClickCount = if (p.scaleClickCount < 2) p.scaleClickCount + 1 else 2
            return if (p.scaleClickCount <= 1) Unit else {
                if (!p.suppressEvents) EventValidator.log(p, "click_main", "ScalePhoto_" + facing.name)
                p.applyScale()
                p.previewOverlay.reset()
                p.scaleIcon.setImageResource(facing.iconRes)
                p.cameraController.rebind(p, p.surfaceView, p.aspectLayout)
                Unit
            }

        }
        5 -> {
            val ev = p1 as HomeEvent
            val activity = target as HomeActivity
            when (ev) {
            is HomeEvent.DismissDialog -> {
                try {
                    val frag = activity.supportFragmentManager.C(Strings.resolve("", ""))
                    val dialog = if (frag is BottomDialogFragment) frag else null
                    if (dialog != null) {
                        try {
                            dialog.Z(true, false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is HomeEvent.ShowSettingDialog -> {
                PermissionSettingDialogFragment.show(activity.supportFragmentManager, ev.title, ev.content)
            }
            else -> throw NoWhenBranchMatchedException()
            }
            return Unit
        }
        6 -> {
            val destroyed = p1 as Boolean
            (target as StampFragment).apply {
                config.enabled = destroyed
                refresh()
            }
            return Unit
        }
        7 -> {
            val intro0 = target as GuideActivity
            val action = intro0.viewPager.currentItem
            if (action == intro0.adapter.pages.size - 1) {
                try {
                    if (ConfigCache.iapShowAfterGuide == -1) {
                        val s = RemoteConfig.getInstance().getString("is_iap_show_after_guide", "1")
                        ConfigCache.iapShowAfterGuide = if (TextUtils.isEmpty(s)) 1 else Integer.parseInt(s)
                    }
                } catch (e: Exception) {
                }
                val showIap = ConfigCache.iapShowAfterGuide
                if ((showIap == -1 || showIap == 1) && !IapManager.isSubscribed()) {
                    SubscribeActivity.Launcher.start(intro0, Strings.resolve("", ""))
                } else {
                    HomeActivity.Launcher.startDefault(HomeActivity.Launcher, intro0, 4)
                }
                intro0.finish()
                EventTracker.track(intro0, "newuser")
                intro0.logEvent(Strings.resolve("", ""))
            } else {
                val intro = action + 1
                intro0.logEvent("intro${intro}_continue_click")
                intro0.viewPager.currentItem = intro
            }
            return Unit
        }
        else -> {
            val action = p1 as StampEffect
            val activity = target as EditTemplateActivity
            return when (action) {
            is StampEffect.ScheduleRefresh -> {
                activity.handler.postDelayed(PostRunnable(activity, 6), 2000L)
                Unit
            }
            is StampEffect.EditStampText -> {
                val res = action.bean
                val template = res.template
                val field = template?.inputField()
                val str = res.texts?.get(field?.key) ?: ""
                val editedOrigin = str.ifEmpty {
                    template?.defaultText(activity) ?: ""
                }
                val maxChars = template?.inputField()?.maxLength ?: 50
                val isNote = (template?.inputField()?.inputType == InputType.NOTE)
                val callback = ActionCallback(activity, 5)
                Strings.resolve("", "")
                Strings.resolve("", "")
                Strings.resolve("", "")
                TextInputDialog(
                    activity,
                    editedOrigin,
                    true,
                    maxChars,
                    isNote,
                    callback,
                ).show()
                Unit
            }
            is StampEffect.SelectTemplate -> {
                val bean = action.bean
                if (bean.isPremium) {
                    if (IapManager.isSubscribed()) {
                        activity.applyTemplate(bean)
                    } else {
                        activity.openSubscribe()
                    }
                } else {
                    if (IapManager.isAdFree()) {
                        activity.applyTemplate(bean)
                    } else {
                        activity.logEvent(Strings.resolve("", ""))
                        activity.applyWithAd(bean)
                    }
                }
                val viewModel = activity.viewModel
                val key = Strings.resolve("", "")
                viewModel.flags.put(false, key)
                Unit
            }
            is StampEffect.PickPhoto -> {
                SelectPhotoActivity.Launcher.start(activity, null, Strings.resolve("", ""))
                activity.closeEditor()
                Unit
            }
            is StampEffect.ShowAlert -> {
                try {
                    val builder = AppAlertDialogBuilder(activity)
                    builder.b(R.string.s_perm_storage_title)
                    builder.d(R.string.s_setting, null)
                    builder.a().show()
                    activity.logEvent(Strings.resolve("", ""))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Unit
            }
            is StampEffect.OpenStamp -> {
                activity.startActivity(Intent(activity, StampActivity::class.java))
                Unit
            }
            is StampEffect.ApplyTemplate -> {
                activity.applyTemplate(action.bean)
                Unit
            }
            }
        }
        }
    }
}
