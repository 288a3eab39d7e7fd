/*
 * Runs a one-argument callback shared by several screens, where type picks one of eleven branches
 * and decides how target and arg are cast. Types 0 and 1 forward to Hd.a and hc.a and return their
 * results. The other types store a preference flag, log mode or format choices, refresh a gallery
 * pager, toggle the home discount banner and its timer job, or open the date format editor. They
 * can also show a one-time stamp hint, send a picked photo through a media location permission
 * check, or show a permission settings dialog. Only the preference branch returns its Boolean, and
 * the remaining branches return Unit.
 */
package app.action

import prefs.PrefsHolder
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.address.cancelQuietly
import app.address.launchOnIO
import app.discount.startTimer
import androidx.lifecycle.lifecycleScope
import app.model.ShootingMode
import app.core2.EventValidator
import app.discount.HomeFragment
import app.gallery.ui.GalleryPagerAdapter
import app.camera.media.FileHelper
import app.permission.PermissionUiEffect
import app.settings.UserPrefs
import app.strings.Strings
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Hd
import com.inmobi.media.X_2
import com.inmobi.media.hc
import com.inmobi.media.ic
import dialog.PermissionSettingDialogFragment
import discount.clearDiscountTime
import discount.getRemainingDiscountMillis
import discount.getSavedDiscountTime
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.R

class UiActionHandler(val target: Any, val type: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (type) {
            0 -> {
                // arg must be an InMobiNative, and the result of Hd.a is returned unchanged.
                return Hd.a(target as Hd, arg as InMobiNative)
            }
            1 -> {
                return hc.a(target as ic, arg as X_2)
            }
            2 -> {
                val enabled = arg as Boolean
                val context = (target as UserPrefs).applicationContext
                // Reads the context from UserPrefs' applicationContext, not from an activity, and
                // returns the same flag to the caller.
                PrefsHolder.get(context).putBoolean("", enabled)
                return enabled
            }
            3 -> {
                val shootingMode = arg as ShootingMode
                val activity = target as MainActivity
                // When skipClickLog is set, the mode changes without a click event, but the icon
                // below is still updated.
                if (!activity.skipClickLog) {
                    val event = "Delayed_" + shootingMode.name
                    EventValidator.logEvent(activity, "click_main", event)
                }
                (activity.modeIcon.value as ImageView).setImageResource(shootingMode.iconRes)
                return Unit
            }
            4 -> {
                val images = arg as List<*>
                val activity = target as GelleryDetailActivity
                // A size of 0 or less can only mean an empty list; the detail screen then closes
                // instead of keeping an empty pager.
                if (images.size <= 0) {
                    // nothing left to show
                    activity.finish()
                } else {
                    // Replaces every pager item and redraws all pages, since no finer change is
                    // reported.
                    val detailAdapter = activity.adapter.value as GalleryPagerAdapter
                    detailAdapter.items.clear()
                    detailAdapter.items.addAll(images as List<FileHelper.MediaFileInfo>)
                    detailAdapter.notifyDataSetChanged()
                }
                return Unit
            }
            5 -> {
                val show = arg as Boolean
                val activity = target as HomeActivity
                // Banner work is wrapped so any exception from the fragment lookup or its views is
                // printed, and the timer handling below still runs.
                try {
                    val fragment = activity.supportFragmentManager
                        .findFragmentByTag(Strings.decode("", "")) as? HomeFragment
                    // The fragment may be missing, or its view not yet created or already
                    // destroyed; then only the activity's own discount UI is updated.
                    if (fragment != null) {
                        val view = fragment.view
                        if (view != null) {
                            view.findViewById<ConstraintLayout>(R.id.home_pro_banner).visibility =
                                if (show) View.VISIBLE else View.GONE
                            fragment.setDiscountVisible(show)
                            if (show) {
                                fragment.startDiscountCountdown()
                            }
                        }
                    }
                    activity.updateDiscountUi()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (show) {
                    // restart the timer job
                    activity.discountJob?.let { it.cancelQuietly() }
                    // Cancelling the old job first keeps this handler from stacking timer jobs,
                    // and launching in lifecycleScope ties the new one to the activity's
                    // lifecycle.
                    activity.discountJob = activity.lifecycleScope.launchOnIO { activity.startTimer() }
                } else {
                    // drop an expired saved discount
                    if (getRemainingDiscountMillis() < 0L && getSavedDiscountTime() != "") {
                        // Clears the saved time only when one exists and has run out: remaining -1
                        // ms clears it, while remaining 0 ms keeps it.
                        clearDiscountTime()
                    }
                    // Hiding always cancels the timer job, whether or not the saved time was
                    // cleared.
                    activity.discountJob?.let { it.cancelQuietly() }
                }
                return Unit
            }
            6 -> {
                val fragment = target as HomeFragment
                val hostActivity = fragment.activity
                // The fragment's activity is null when it is detached; the editor is then not
                // opened, but the click is still tracked.
                if (hostActivity != null) {
                    EditDateFormatActivity.startEditor(hostActivity)
                }
                HomeFragment.trackClick(Strings.decode("", ""))
                return Unit
            }
            7 -> {
                val format = arg as String
                val activity = target as EditDateFormatActivity
                // The chosen format string itself is the logged value.
                EventValidator.logEvent(activity, "click_" + Strings.decode("", ""), format)
                return Unit
            }
            8 -> {
                val enabled = arg as Boolean
                // Only true logs and may show the hint; false does nothing.
                if (enabled) {
                    val event = Strings.decode("", "")
                    val stampFragment = target as StampFragment
                    EventValidator.logEvent(stampFragment.requireContext(), "edit_process", event)
                    val editActivity = stampFragment.activity as? EditStampActivity
                    // show the hint only once
                    if (editActivity != null && !editActivity.hintShown) {
                        // hintShown is set before the finishing check, so a hint skipped on a
                        // closing activity is not tried again.
                        editActivity.hintShown = true
                        // No Toast is shown on an activity that is finishing or already destroyed.
                        if (!editActivity.isFinishing && !editActivity.isDestroyed) {
                            Toast.makeText(editActivity, editActivity.getString(R.string.stamp_edit_hint), Toast.LENGTH_LONG).show()
                        }
                    }
                }
                return Unit
            }
            9 -> {
                val activity = target as SelectPhotoActivity
                val selected = activity.selectedIndex
                if (selected == null || selected != -1) {
                    activity.logAnalytics(Strings.decode("", ""))
                    val uri = activity.photoUri
                    if (uri != null) {
                        // media location permission is needed to read photo location on Android 10+
                        if (Build.VERSION.SDK_INT >= 29 &&
                            ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_MEDIA_LOCATION") != PackageManager.PERMISSION_GRANTED
                        ) {
                            // The uri is stored on the activity before the request is launched,
                            // and handleCapturedUri is not called on this path.
                            activity.pendingUri = uri
                            activity.permissionLauncher.launch(Strings.decode("", ""))
                        } else {
                            // Below API 29, or once the permission is granted, the uri is handled
                            // at once.
                            activity.handleCapturedUri(uri)
                        }
                    } else {
                        activity.handleCapturedUri(uri)
                    }
                }
                return Unit
            }
            else -> {
                val effect = arg as PermissionUiEffect
                // This handler ignores every other kind of PermissionUiEffect.
                if (effect is PermissionUiEffect.ShowPermissionSettingDialog) {
                    val fragmentManager = (target as StampTemplateActivity).supportFragmentManager
                    // Passes on the effect's permission type and dismiss-on-confirm flag, and
                    // showIfNeeded decides whether a dialog actually appears.
                    PermissionSettingDialogFragment.PermissionDialogFactory.showIfNeeded(
                        fragmentManager,
                        effect.permissionType,
                        effect.dismissPermissionDialogOnConfirm
                    )
                }
                return Unit
            }
        }
    }

}
