/*
 * Handles clicks from many screens with one listener. The kind number picks the action and the
 * type that target is cast to, so a mismatched pair throws ClassCastException on click. Several
 * branches log an event through EventValidator before they finish, close or navigate away from the
 * screen.
 */
package ui.listeners

import app.strings.Strings
import app.address.AppLinks
import app.temperature.TempFileKind
import app.menu.LocationMenu
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.camera.media.FileHelper
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.integrity.SignatureVerifier
import app.logger.LogWriter
import app.tracking.ActivityTracker
import android.content.Intent
import android.view.View
import org.json.JSONObject
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageGuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity

/**
 * kind selects the branch in onClick. Values 0 to 7 map to fixed target types, and any other value
 * is treated as a WidgetGuideActivity click.
 */
class ClickDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            // Kind 0 only dismisses the bottom sheet.
            0 -> { (target as BottomSheetDialog).dismiss() }
            1 -> {
                val activity = target as MainActivity
                ActivityTracker.track(activity)
                // integrity check of the app signature
                try {
                    val signature = SignatureVerifier.getSignature(activity)
                    val part = signature.substring(593, 624) // 31 characters
                    val bytes1 = part.toByteArray(Charsets.UTF_8)
                    val bytes2 = "".toByteArray(Charsets.UTF_8)
                    // The comparison used depends on whether the current millisecond count is
                    // even. For example, with 31 bytes, nextInt(15) gives n from 0 to 14, so the
                    // loop checks indices 0..n, which is 1 to 15 bytes. The odd path compares the
                    // whole arrays.
                    if (System.currentTimeMillis() % 2 == 0L) {
                        val len = bytes1.size
                        val n = SignatureVerifier.startupSeed.nextInt(len / 2)
                        var mismatch = 134217728
                        for (i in 0..n) {
                            if (bytes1[i] != bytes2[i]) { mismatch = 16; break }
                        }
                        // mismatch keeps its starting value unless a byte differs, so the xor is
                        // non-zero exactly when the loop set it to 16.
                        if (mismatch xor 134217728 != 0) {
                            SignatureVerifier.halt()
                        }
                    } else {
                        if (!bytes2.contentEquals(bytes1)) SignatureVerifier.halt()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    SignatureVerifier.halt()
                }
                activity.cancelCountdown()
                activity.pendingAction = MainActivity.ACTION_GALLERY
                // The event name depends on whether the shooting page is showing when the click
                // happens.
                val shootingPage = activity.isShootingPage
                if (shootingPage) {
                    EventValidator.logEvent(activity, "shooting_page", Strings.decode("", ""))
                } else {
                    EventValidator.logEvent(activity, "click_main", Strings.decode("", ""))
                }
                val lastPhotoPath = FileHelper.lastPhotoPath
                // With a non-blank last photo path, the detail page opens on that photo. Otherwise
                // the full gallery list opens. Both paths call prepareForNavigation first.
                if (lastPhotoPath != null && !lastPhotoPath.isBlank()) {
                    activity.prepareForNavigation()
                    // isShootingPage is read again after prepareForNavigation instead of reusing
                    // shootingPage.
                    val from = if (activity.isShootingPage) Strings.decode("", "") else Strings.decode("", "")
                    GelleryDetailActivity.start(activity, lastPhotoPath, previousPageId = from)
                } else {
                    activity.prepareForNavigation()
                    val intent = Intent(activity, GelleryActivity::class.java)
                    intent.putExtra(Strings.decode("", ""), "")
                    activity.startActivity(intent)
                }
            }
            // Kind 2 logs the purchase click and then lets the subscribe screen decide whether to
            // close.
            2 -> {
                (target as SubscribeActivity).logPurchase(Strings.decode("", ""))
                (target as SubscribeActivity).closeIfNeeded()
            }
            // Kind 3 finishes the editor before logging. The event still receives the finishing
            // activity as its context.
            3 -> {
                (target as EditStampActivity).finish()
                EventValidator.logEvent((target as EditStampActivity), "edit_process", Strings.decode("", ""))
            }
            4 -> {
                (target as LocationActivity).confirmDiscardOrExit()
            }
            // Kind 5 logs the current stamp settings and then handles back in the fragment.
            5 -> {
                val fragment = target as StampFragment
                val ctx = fragment.activity
                // Logging needs the host activity. A detached fragment skips it but still reaches
                // handleBack below.
                if (ctx != null) {
                    EventValidator.logEvent(ctx, "click_stamp", Strings.decode("", ""))
                    // log the current stamp settings
                    val settings = fragment.stampSettings
                    // Enum settings are stored by name so the log holds readable text. The other
                    // settings are stored as their raw values.
                    val json = JSONObject()
                    json.put("dateFormatType", settings.dateFormatType)
                    json.put("stampTitleString", settings.stampTitleString)
                    json.put("stampLocationType", settings.stampLocationType)
                    json.put("stampCoordinateIsOpen", settings.stampCoordinateIsOpen)
                    json.put("stampAltitudeIsOpen", settings.stampAltitudeIsOpen)
                    json.put("stampMapIsOpen", settings.stampMapIsOpen)
                    json.put("stampTextColor", settings.stampTextColor)
                    json.put("stampBgColor", settings.stampBgColor)
                    json.put("stampBgColorOpacity", settings.stampBgColorOpacity)
                    json.put("stampAlignment", settings.stampAlignment.name)
                    json.put("stampPosition", settings.stampPosition.name)
                    json.put("keepOriginPicture", settings.keepOriginPicture)
                    json.put("showCompass", settings.showCompass)
                    json.put("compassPosition", settings.compassPosition.name)
                    json.put("stampLogoIsOpen", settings.stampLogoIsOpen)
                    json.put("stampWeatherIsOpen", settings.stampWeatherIsOpen)
                    json.put("stampWeatherUnit", settings.stampWeatherUnit.name)
                    json.put("stampLogoUri", settings.stampLogoUri)
                    json.put("stampLogoSelectIndex", settings.logoSelectIndex)
                    json.put("stampDataInNoExifCanChange", settings.dataInNoExifCanChange)
                    json.put("showCurInfoToast", settings.showCurInfoToast)
                    val content = "SaveStamp:$json"
                    try {
                        // The entry is queued under the "activity" category. If queuing fails, the
                        // error is printed and back handling continues.
                        LogWriter.enqueue(content, "activity")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // A null activity is not an EditStampActivity, so this event is skipped for a
                // detached fragment.
                if (fragment.activity is EditStampActivity) {
                    EventValidator.logEvent(AppContextHolder.appContext, "edit_process", Strings.decode("", ""))
                }
                // handleBack(false) runs on every kind 5 click, whether or not logging happened.
                fragment.handleBack(false)
            }
            // Kind 6 switches the location menu to TEMP_F and refreshes it.
            6 -> {
                (target as LocationMenu).tempFileKind = TempFileKind.TEMP_F
                (target as LocationMenu).update()
            }
            7 -> {
                // Kind 7 opens the language screen and finishes the guide, so going back does not
                // return to the guide.
                SelectLanguageActivity.start((target as SelectLanguageGuideActivity), from = Strings.decode("", ""))
                (target as SelectLanguageGuideActivity).finish()
            }
            else -> {
                // Any other kind opens the page from the widget guide and then reports it.
                AppLinks.openPage((target as WidgetGuideActivity), Strings.decode("", ""))
                WidgetGuideActivity.Companion.reportSettingPage(Strings.decode("", ""))
            }
        }
    }
}
