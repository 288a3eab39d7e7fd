/*
 * Turns one-argument callbacks into a single invokable class. The constructor's target is the
 * object the callback acts on, and kind picks the branch that runs. Each branch casts target and
 * p1 to the types it expects, so a wrong mix of kind, target and argument throws
 * ClassCastException when the callback is called. The branches write or return settings flags,
 * change the main camera's aspect mode, handle home-screen and template-editor events, and move
 * the intro pager forward. Each returns its own result or Unit.
 */
package app.action

import prefs.PrefsHolder
import app.core2.EventValidator
import androidx.appcompat.app.AlertDialog
import app.billing3.IapManager
import app.card.InputType
import remoteconfig.RemoteConfig
import dialog.PermissionSettingDialogFragment
import app.dialog.TextInputDialog
import app.stamp.template.StampEffect
import app.home.HomeEvent
import app.model.AspectMode
import app.stamp.template.EditTemplateAction
import app.settings.CameraSettings
import app.settings.StampSettings
import app.strings.Strings
import app.core2.EventTracker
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
        // Kinds 0 and 1 pass the cast target and argument to static helpers and return whatever
        // those helpers return.
        0 -> return Ff.a(target as Ff, p1 as Boolean)
        1 -> return n1_2.a(target as n1_2, p1 as B6_2)
        2 -> {
            val isGhost = p1 as Boolean
            // Stores the flag and returns the same value as the result.
            PrefsHolder.get((target as CameraSettings).context).putBoolean("", isGhost)
            return isGhost
        }
        3 -> {
            var value = p1 as Boolean
            val settings = target as StampSettings
            // With persistence on, the new value is written under pb_saltit and returned. With it
            // off, the argument is dropped and the current stampAltitudeIsOpen is returned, so the
            // caller gets the unchanged state.
            if (settings.persistEnabled) {
                PrefsHolder.get(settings.appContext).putBoolean("pb_saltit", value)
            } else {
                value = settings.stampAltitudeIsOpen
            }
            return value
        }
        4 -> {
            val facing = p1 as AspectMode
            val p = target as MainActivity
            // The counter stops at 2; only calls after the first one act.
            p.scaleClickCount = if (p.scaleClickCount < 2) p.scaleClickCount + 1 else 2
            // Starting from 0, the first call raises the count to 1 and returns without acting.
            // The second call raises it to 2 and applies the mode, and so does every later call
            // because the count stays at 2.
            return if (p.scaleClickCount <= 1) Unit else {
                // Logging is skipped while suppressEvents is set, but the scale change below still
                // runs.
                if (!p.suppressEvents) EventValidator.logEvent(p, "click_main", "ScalePhoto_" + facing.name)
                p.applyScale()
                p.previewOverlay.reset()
                p.scaleIcon.setImageResource(facing.iconRes)
                // The quality callback in ResultEventHandler makes this same controller call with
                // the same three views.
                p.cameraController.changeCameraScaleOrQuality(p, p.glView, p.aspectLayout)
                Unit
            }

        }
        5 -> {
            val ev = p1 as HomeEvent
            val activity = target as HomeActivity
            when (ev) {
            is HomeEvent.DismissDialog -> {
                try {
                    // Finds the bottom sheet by tag. If no fragment has that tag, or it is of
                    // another type, there is nothing to dismiss.
                    val frag = activity.supportFragmentManager.findFragmentByTag(Strings.decode("", ""))
                    val dialog = if (frag is BottomDialogFragment) frag else null
                    if (dialog != null) {
                        try {
                            // dismissAllowingStateLoss avoids the IllegalStateException that a
                            // plain dismiss throws after the activity has saved its state. Any
                            // exception is printed and not rethrown.
                            dialog.dismissAllowingStateLoss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is HomeEvent.ShowSettingDialog -> {
                PermissionSettingDialogFragment.PermissionDialogFactory.showIfNeeded(activity.supportFragmentManager, ev.permission, ev.dismissPermissionDialog)
            }
            else -> throw NoWhenBranchMatchedException()
            }
            return Unit
        }
        6 -> {
            val destroyed = p1 as Boolean
            (target as StampFragment).apply {
                // The argument becomes stampLogoIsOpen, and the option list is rebuilt so it shows
                // the new state.
                stampSettings.stampLogoIsOpen = destroyed
                refreshOptionList()
            }
            return Unit
        }
        7 -> {
            val intro0 = target as GuideActivity
            val action = intro0.viewPager.currentItem
            // A currentItem equal to the last index means the final page is showing. For example,
            // with 3 pages, item 2 ends the guide while items 0 and 1 move forward.
            if (action == intro0.adapter.pages.size - 1) {
                try {
                    // -1 means the remote value has not been read yet. An empty string is stored
                    // as 1, and a non-numeric string throws inside the try, leaving -1 in place.
                    if (ConfigCache.iapShowAfterGuide == -1) {
                        val s = RemoteConfig.getString("is_iap_show_after_guide", "1")
                        ConfigCache.iapShowAfterGuide = if (TextUtils.isEmpty(s)) 1 else Integer.parseInt(s)
                    }
                } catch (e: Exception) {
                }
                val showIap = ConfigCache.iapShowAfterGuide
                // A value of 1, or a still-unread -1, opens the subscription page, but only for
                // non-premium users. Any other value, or a premium user, goes straight to the home
                // screen.
                if ((showIap == -1 || showIap == 1) && !IapManager.isPremium()) {
                    SubscribeActivity.Launcher.start(intro0, Strings.decode("", ""))
                } else {
                    HomeActivity.Launcher.start(intro0, 4)
                }
                // The guide finishes after the next screen is launched, so it does not stay on the
                // back stack.
                intro0.finish()
                EventTracker.track(intro0, "newuser")
                intro0.logEvent(Strings.decode("", ""))
            } else {
                val intro = action + 1
                // The logged number is the page being moved to. For example, leaving page 0 logs
                // intro1_continue_click and shows page 1.
                intro0.logEvent("intro${intro}_continue_click")
                intro0.viewPager.currentItem = intro
            }
            return Unit
        }
        else -> {
            // Every other kind handles template-editor effects. Effects not listed below fall
            // through and return Unit.
            val action = p1 as StampEffect
            val activity = target as EditTemplateActivity
            return when (action) {
            is StampEffect.ScheduleRefresh -> {
                // Sends message 1111 to the activity's handler 2000 ms later. Each ScheduleRefresh
                // posts its own delayed message.
                activity.handler.postDelayed({ activity.handler.sendEmptyMessage(1111) }, 2000L)
                Unit
            }
            is StampEffect.EditStampText -> {
                val res = action.bean
                val template = res.templateLoad
                val field = template?.settings
                // Text stored in templateData under the template's editKey is used first. If it is
                // missing or empty, the template's own text is used, and a null template gives an
                // empty string.
                val str = res.templateData?.get(field?.editKey) ?: ""
                val editedOrigin = str.ifEmpty {
                    template?.getText(activity) ?: ""
                }
                // Without a template or its settings, the limit falls back to 50 characters and
                // isNote is false.
                val maxChars = template?.settings?.editMaxLength ?: 50
                val isNote = (template?.settings?.inputType == InputType.NOTE)
                // Text confirmed in the dialog goes back to the view model as an ApplyOverlay
                // action.
                val callback: (String) -> Unit = { activity.getStampViewModel().handleAction(EditTemplateAction.ApplyOverlay(it)) }
                Strings.decode("", "")
                Strings.decode("", "")
                Strings.decode("", "")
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
                // Subscription-only templates apply for premium users and otherwise open the
                // subscribe flow. Other templates apply directly for ad-free users; for everyone
                // else, an event is logged and the template goes through applyWithAd.
                if (bean.needSubscribeForTemplate) {
                    if (IapManager.isPremium()) {
                        activity.applyTemplate(bean)
                    } else {
                        activity.openSubscribe()
                    }
                } else {
                    if (IapManager.isAdFree()) {
                        activity.applyTemplate(bean)
                    } else {
                        activity.logEvent(Strings.decode("", ""))
                        activity.applyWithAd(bean)
                    }
                }
                // Runs after every branch above, setting the saved-state entry to false whether or
                // not the template was applied.
                val viewModel = activity.getStampViewModel()
                val key = Strings.decode("", "")
                viewModel.savedState.set(key, false)
                Unit
            }
            is StampEffect.PickPhoto -> {
                SelectPhotoActivity.start(activity, null, Strings.decode("", ""))
                // Photo selection starts first, and then the editor is closed.
                activity.closeEditor()
                Unit
            }
            is StampEffect.ShowAlert -> {
                try {
                    // The dialog has a storage-permission title and one settings button. If
                    // building or showing it throws, the error is printed instead of passed on,
                    // and the log call is skipped.
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.s_perm_storage_title)
                    builder.setPositiveButton(R.string.s_setting, DialogClickListener(1, {}, activity))
                    builder.create().show()
                    activity.logEvent(Strings.decode("", ""))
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
            else -> Unit
            }
        }
        }
    }
}
