/*
 * Single-argument callback dispatched on kind, where most branches react to a value delivered to a
 * screen, a settings object or a purchase state. Kinds 0 and 1 delegate to static helpers. The
 * remaining kinds update stamp settings, switch the camera between photo and video, fill the
 * gallery pager, derive a discount time state, request storage permission, refresh the settings or
 * subscription screens after purchase checks, and start the template process. Each branch casts
 * target and argument to its own types, so a mismatched kind fails with ClassCastException.
 */
package app.action

import prefs.PrefsHolder
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.billing3.IapManager
import camera.changeCameraMode
import com.inmobi.media.Mj
import com.inmobi.media.Up
import com.inmobi.media.df
import com.inmobi.media.uf
import discount.DiscountAction
import discount.DiscountTimeState
import app.camera.support.MainFadeOutAction
import app.core2.EventValidator
import app.discount.HomeFragment
import app.discount.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.camera.media.FileHelper
import app.model.CaptureMode
import app.temperature.TempFileKind
import app.permission.PermissionDetailBean
import app.permission.PermissionResult
import app.permission.PermissionUiAction
import app.settings.StampSettings
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.CameraModeChangeTask
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.view.AspectFrameLayout
import timestamp.geotag.camera.gpsmapcamera.view.TouchAnalyzeView

// One-argument callback whose behaviour is selected by [kind].
class ResultHandler(val target: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> Up.a(target as View, p1 as Mj)
        1 -> df.a(target as uf, p1 as Short)
        // Kind 2 saves the colour and returns it only when persistence is on. Otherwise it skips
        // the write and returns the current stampBgColor, so the caller receives the value
        // actually in effect.
        2 -> (p1 as Int).let { value ->
            val state = target as StampSettings
            if (state.persistEnabled) {
                PrefsHolder.get(state.appContext).putInt("", value)
                value
            } else {
                state.stampBgColor
            }
        }
        3 -> {
            val mode = p1 as CaptureMode
            target as MainActivity
            // Touch interception is turned off and the mode controller is reset before the camera
            // is rebuilt for the new mode.
            target.setInterceptTouch(false)
            target.modeController().reset()
            (target.touchAnalyzeView.value as TouchAnalyzeView).setSelectPhoto(mode == CaptureMode.PHOTO)
            if (mode == CaptureMode.VIDEO) target.cancelCountdown()
            val controller = target.cameraController
            val context = target.applicationContext
            val glView = target.glView
            val frame = target.cameraIndicator.value as AspectFrameLayout
            val fadeOutAction = MainFadeOutAction(target, mode)
            // The camera is rebuilt only when one is open. The previous mode-change job is
            // cancelled first so an earlier rebuild does not keep running beside the new one, and
            // isCameraReady is cleared before the new job is launched.
            if (controller.camera != null) {
                controller.job?.cancel()
                val activity = controller.panelController.activity
                activity.lifecycleScope.launch(Dispatchers.Main) { CameraModeChangeTask(activity).run() }
                controller.isCameraReady = false
                controller.job = controller.coroutineScope.launch(Dispatchers.Main) { changeCameraMode(controller, context, frame, glView, fadeOutAction) }
            }
            // savedPhotoMode holds the last mode as text, so startphoto is logged only when
            // switching into PHOTO from a different mode, not when PHOTO is chosen again.
            if (target.savedPhotoMode != mode.toString()) {
                if (mode == CaptureMode.PHOTO) EventValidator.logEvent(target, "startphoto", null)
                target.savedPhotoMode = mode.toString()
            }
            Unit
        }
        4 -> {
            @Suppress("UNCHECKED_CAST")
            val list = p1 as List<FileHelper.MediaFileInfo>
            target as GelleryDetailActivity
            // An empty list closes the gallery detail screen, because there is nothing to page
            // through.
            if (list.size <= 0) {
                target.finish()
            } else {
                val adapter = target.adapter.value
                adapter.items.clear()
                adapter.items.addAll(list)
                adapter.refresh()
                // Jump to the requested file only on the first load.
                if (!target.flag) {
                    target.flag = true
                    if (!TextUtils.isEmpty(target.path)) {
                        // For example, if the third file matches path, initialPosition becomes 2;
                        // if nothing matches, it keeps its earlier value. path is cleared
                        // afterwards so later loads do not search for it again.
                        for ((index, value) in list.withIndex()) {
                            if (value.path == target.path) {
                                target.initialPosition = index
                                break
                            }
                        }
                    }
                    target.path = ""
                    try {
                        target.pager.setCurrentItem(target.initialPosition, false)
                    } catch (e: Exception) { e.printStackTrace() }
                    val position = target.initialPosition
                    if (position == 0) {
                        target.updateDate(position)
                    }
                }
            }
            Unit
        }
        5 -> {
            // The incoming state is only cast. The result is rebuilt from the target's leftTime,
            // with the flag true whenever leftTime differs from the decoded string.
            p1 as DiscountTimeState
            (target as DiscountAction.RefreshDiscountTime).let { refreshTimeMsg ->
                DiscountTimeState(refreshTimeMsg.leftTime != Strings.decode("", ""), refreshTimeMsg.leftTime)
            }
        }
        6 -> {
            p1 as View
            target as HomeFragment
            // The permission request is dispatched only while the fragment has an activity, but
            // the tracking event is sent in either case.
            target.activity?.let { activity ->
                target.homeViewModel.dispatch(PermissionUiAction.RequestStoragePermission(PermissionDetailBean(Strings.decode("", ""), PermissionResult.STORAGE.value), activity))
            }
            HomeFragment.trackHomeEvent(Strings.decode("", ""))
            Unit
        }
        7 -> {
            // Settings items are reloaded only when either purchase check returns true; otherwise
            // nothing happens.
            if (IapManager.isLifetimeAdBlocked() || IapManager.isSubscriptionMissing()) {
                (target as SettingsFragment).loadSettingItems()
            }
            Unit
        }
        8 -> {
            if (IapManager.isSubscriptionMissing()) {
                (target as SubscribeActivity).closeIfNeeded()
            }
            Unit
        }
        9 -> {
            val unit = p1 as TempFileKind
            val fragment = target as StampFragment
            fragment.stampSettings.stampWeatherUnit = unit
            fragment.getContentsView().invalidate()
            Unit
        }
        else -> {
            p1 as View
            target as StampTemplateActivity
            // lastTimestamp records the moment of the click, before the permission check decides
            // whether to show a dialog.
            target.lastTimestamp = System.currentTimeMillis()
            EventValidator.logEvent(target, "template_process", Strings.decode("", ""))
            val templateViewModel = target.templateViewModel
            val detail = PermissionDetailBean(Strings.decode("", ""), PermissionResult.STORAGE.value)
            // Falls back to a decoded default type when no template is selected.
            val templateType = target.activityViewModel.uiState.value.selectedTemplate?.templateType ?: Strings.decode("", "")
            templateViewModel.checkShowPermissionDialogAfterClickBtn(target, templateType, detail)
            Unit
        }
    }
}
