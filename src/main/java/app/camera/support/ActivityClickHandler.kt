/*
 * Routes callbacks from several screens through one Function1, choosing the branch by kind and
 * casting listener to the screen that branch expects. Kind 0 toggles the camera settings panel, 1
 * refreshes the result gallery list, 2 opens stamp templates from home, 3 applies a chosen
 * language and restarts the process, 4 starts a subscription purchase, and any other kind saves
 * the edited template. An argument or listener of the wrong type fails with ClassCastException
 * before the branch does any work. Every path returns Unit.
 */
package app.camera.support

import android.app.Activity
import android.content.Intent
import android.os.Process
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.address.EditTelemetry
import app.camera.media.FileHelper
import app.address.PermissionHelper
import app.address.SafeActivityLauncher
import app.address.launchOnMain
import app.billing3.IapManager
import app.core2.EventValidator
import app.discount.HomeFragment
import app.discount.OptionsDialog
import app.stamp.template.EditTemplateAction
import kotlin.system.exitProcess
import language.LanguageUtil
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.TakeCameraResultActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity

class ActivityClickHandler(
    val listener: View.OnCreateContextMenuListener,
    val kind: Int
) : Function1<Any?, Any> {

    override fun invoke(view: Any?): Any {
        val self = listener
        when (kind) {
            0 -> {
                view as View

                self as MainActivity
                val viewModel = self.getSettingsViewModel()

                // The icon is chosen from loaded as it stands before the toggle below changes it.
                if (viewModel.loaded) {
                    self.flipImage.setImageResource(R.drawable.ic_camera_front_selected)
                } else {
                    self.flipImage.setImageResource(R.drawable.ic_flip_camera)
                }

                val settings = self.getSettingsViewModel()
                // A visible settings list is hidden and loaded cleared; otherwise the list is
                // shown and loaded set.
                if (settings.recyclerView.visibility == View.VISIBLE) {
                    settings.scope.launchOnMain { settings.HideJob() }
                    settings.loaded = false
                } else {
                    settings.scope.launchOnMain { settings.ShowJob() }
                    settings.loaded = true
                }

                EventValidator.logEvent(self, "shooting_page", Strings.decode("", ""))
            }

            1 -> {
                view as ArrayList<*>

                self as TakeCameraResultActivity

                // An empty list shows the footer and makes the list INVISIBLE, keeping its layout
                // space; a non-empty list removes the footer with GONE.
                if (view.isEmpty()) {
                    self.footerView.visibility = View.VISIBLE
                    self.recyclerView.visibility = View.INVISIBLE
                } else {
                    self.footerView.visibility = View.GONE
                    self.recyclerView.visibility = View.VISIBLE
                }

                val layout = self.headerView as LinearLayout
                // Exactly one item centers the header row; zero or several items align it to the
                // start.
                if (view.size == 1) {
                    layout.gravity = Gravity.CENTER_HORIZONTAL
                } else {
                    layout.gravity = Gravity.START
                }

                val adapter = self.adapter
                val items = adapter.items
                // The list is cleared and notified before the new items are added, then notified
                // again; any failure is printed and the list keeps whatever state it reached.
                try {
                    items.clear()
                    adapter.notifyDataSetChanged()
                    @Suppress("UNCHECKED_CAST")
                    items.addAll(view as List<FileHelper.MediaFileInfo>)
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            2 -> {
                view as View

                (self as HomeFragment).context?.let { context ->
                    context.startActivity(Intent(context, StampTemplateActivity::class.java))
                }

                // The event is tracked even when the fragment is detached and no activity was
                // started.
                HomeFragment.trackHomeEvent(Strings.decode("", ""))
            }

            3 -> {
                val which = view as Int
                self as OptionsDialog

                self.dismiss()
                val act = self.getActivity()

                try {
                    // which is the chosen option index; a failure here is printed and the restart
                    // below still runs.
                    LanguageUtil.setSelectedLanguage(act, which)
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        return Unit
                    }
                }

                try {
                    // Launching SplashActivity and then killing this process starts the app again
                    // from the splash screen; exitProcess runs only if killProcess returns.
                    val intent = Intent(act, SplashActivity::class.java)
                    SafeActivityLauncher.startActivitySafely(act, intent)
                    Process.killProcess(Process.myPid())
                    exitProcess(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            4 -> {
                view as View

                self as SubscribeActivity

                val eventName = Strings.decode("", "")
                var plan = self.selectedPlan
                val source = self.getSourceFromIntent()
                // The selected plan is matched against four decoded keys: three map to the source
                // with a period suffix, one to the source unchanged, and any other plan also to
                // the source alone.
                when (plan) {
                    Strings.decode("", "") -> plan = "${source}_month"
                    Strings.decode("", "") -> plan = "${source}_year"
                    Strings.decode("", "") -> plan = "${source}_lifetime"
                    Strings.decode("", "") -> plan = source + ""
                    else -> plan = source
                }

                EventValidator.logEvent(self, eventName, plan)

                self.logPurchase(
                    if (self.isYearlySelected()) Strings.decode("", "") else Strings.decode("", "")
                )

                // An empty lambda is passed as the first argument, so nothing extra runs here when
                // the purchase flow reports back.
                IapManager.startPurchase(
                    {},
                    self,
                    self.selectedPlan,
                    self.getSourceFromIntent()
                )
            }

            else -> {
                view as View

                self as EditTemplateActivity

                // In widget mode any missing permission blocks the save: permissions are requested
                // with request code -1 and nothing else happens on this click.
                if (self.isWidgetMode() &&
                    PermissionHelper.PermissionChecker.getMissingPermissions(self).size > 0
                ) {
                    PermissionHelper.PermissionChecker.requestMissingPermissions(self, -1)
                } else {
                    self.getStampViewModel().handleAction(EditTemplateAction.Save)
                    self.trackScreen(Strings.decode("", ""))

                    if (self.isTemplateProcess()) {
                        val st = self.getStateHelper()
                        // The flag on the state helper lets the save-click report go out at most
                        // once, however often save is pressed.
                        if (!st.hasReportedClickSave) {
                            st.hasReportedClickSave = true
                            val stampSettings = self.getStampSettings()
                            val mode = self.getSaveOptions()
                            EditTelemetry.trackClickSave(
                                self as Activity,
                                EditTemplateActivity.TAG_ANALYTICS,
                                stampSettings,
                                mode
                            )
                        }
                    }
                }
            }
        }
        return Unit
    }
}
