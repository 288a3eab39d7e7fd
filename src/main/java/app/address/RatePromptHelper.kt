/*
 * Decides when to offer the in-app rating dialog and builds it. Two process-wide flags gate the
 * prompt: ratePending must be set to true, and rateShown limits maybeShowRatePrompt to one pass
 * per process. That pass raises a persistent counter and shows the dialog on the first, fifth,
 * ninth and later counts in that pattern, never for users whose default or activity locale is
 * Indonesian. showRateDialog fills RatingOptions from the activity's locale and app info, then
 * builds the dialog, its star list and its listeners, and swallows any exception.
 */
package app.address

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.widget.ImageView
import app.base.BaseActivity
import app.settings.UserPrefs
import rating.bar.RatingCallback
import rating.dialog.CancelDismissListener
import rating.dialog.EmptyDismissListener
import rating.dialog.RateButtonListener
import rating.dialog.RatingDialog
import rating.dialog.RatingDialogBase
import rating.options.RatingOptions
import timestamp.geotag.camera.gpsmapcamera.R
import java.util.Locale

object RatePromptHelper {
    var ratePending = false
    var rateShown = false

    object RatePromptUtils {
        /**
         * False when either the default locale or the activity's configuration locale is
         * Indonesian; a null configuration counts as not Indonesian.
         */
        fun isNotIndonesianUser(activity: Activity): Boolean {
            if (isIndonesianLocale(Locale.getDefault())) {
                return false
            }

            val configuration = activity.resources.configuration
            return configuration == null || !isIndonesianLocale(configuration.locale)
        }

        fun isIndonesianLocale(locale: Locale?): Boolean {
            if (locale == null) return false

            try {
                val country = locale.country
                val language = locale.language

                if (!TextUtils.isEmpty(country) && country.equals("ID", ignoreCase = true)) {
                    return true
                }

                if (!TextUtils.isEmpty(language)) {
                    val lowerLang = language.lowercase(Locale.getDefault())
                    // Java reports Indonesian with the older code "in" as well as "id", so both
                    // prefixes match. Any language code that starts with these letters matches
                    // too.
                    return lowerLang.startsWith("in") || lowerLang.startsWith("id")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        fun maybeShowRatePrompt(activity: BaseActivity): Boolean {
            val shouldShow = ratePending && !rateShown
            if (!shouldShow) {
                return false
            }

            // The counter is raised before the checks, so passes that end without a dialog still
            // count.
            val prefs = UserPrefs.getInstance(activity)
            prefs.stampGuideShowed = prefs.stampGuideShowed + 1
            // This is set before the checks, so later calls in this process return false even when
            // no dialog was shown.
            rateShown = true

            val currentCount = UserPrefs.getInstance(activity).stampGuideShowed
            // The dialog shows only when the new count leaves remainder 1 after division by 4:
            // counts 1, 5 and 9 show it, while 2, 3 and 4 do not. A true backTakeCount also blocks
            // it.
            if (currentCount % 4 != 1 || !isNotIndonesianUser(activity) ||
                UserPrefs.getInstance(activity).backTakeCount) {
                return false
            }

            showRateDialog(activity)
            return true
        }

        fun showRateDialog(activity: Activity) {
            // Every field set here is overwritten below before the dialog is built.
            val ratingOptions = RatingOptions()
            ratingOptions.rtl = false
            ratingOptions.compact = false
            ratingOptions.enabled = false
            ratingOptions.title = ""
            ratingOptions.storeUrl = ""
            ratingOptions.cancelable = false

            val ownerKey = RatingContext(activity)

            val isRtlLanguage = try {
                val lang = activity.resources.configuration.locale.language.lowercase(Locale.getDefault())
                // "iw" is the legacy code Java uses for Hebrew. A failure while reading the locale
                // falls back to left-to-right.
                lang == "ar" || lang == "iw" || lang == "fa" || lang == "ur"
            } catch (e: Throwable) {
                e.printStackTrace()
                false
            }

            ratingOptions.rtl = isRtlLanguage
            // compact mirrors whether the manifest declares RTL support.
            ratingOptions.compact = (activity.applicationInfo.flags and ApplicationInfo.FLAG_SUPPORTS_RTL) != 0
            ratingOptions.enabled = true
            ratingOptions.storeUrl = "https://play.google.com/store/apps/details?id=${activity.packageName}"
            ratingOptions.title = activity.resources.getString(R.string.rating_alert_dialog_title)
            ratingOptions.cancelable = true

            val ratingDialog = RatingDialog()
            ratingDialog.rating = 0

            try {
                // The Indonesian test is repeated through RatingDialogBase; a match returns before
                // any dialog is built.
                if (RatingDialogBase.isIndonesian(Locale.getDefault())) {
                    return
                }
                val config = activity.resources.configuration
                if (config != null && RatingDialogBase.isIndonesian(config.locale)) {
                    return
                }

                // The callback receives this list while it is still empty. Because the callback
                // holds the same list object, it sees the stars added below.
                val starViews = ArrayList<ImageView>()
                ratingDialog.callback = RatingCallback().apply {
                    listener = RatingCallback.RatingCallbackListener(this)
                    selectedIndex = -1
                    active = false
                    views = starViews
                }
                ratingDialog.dialog = ratingDialog.createDialog(activity, ratingOptions, ratingDialog.callback, ownerKey)
                ratingDialog.dialog.setCanceledOnTouchOutside(ratingOptions.cancelable)

                // Right-to-left languages list the stars in reverse order
                if (ratingOptions.rtl && !ratingOptions.compact) {
                    starViews.add(ratingDialog.star5)
                    starViews.add(ratingDialog.star4)
                    starViews.add(ratingDialog.star3)
                    starViews.add(ratingDialog.star2)
                    starViews.add(ratingDialog.star1)
                } else {
                    starViews.add(ratingDialog.star1)
                    starViews.add(ratingDialog.star2)
                    starViews.add(ratingDialog.star3)
                    starViews.add(ratingDialog.star4)
                    starViews.add(ratingDialog.star5)
                }

                ratingDialog.dialog.setOnCancelListener(CancelDismissListener())
                ratingDialog.actionButton.setOnClickListener(RateButtonListener(ratingDialog, ratingOptions, activity, ownerKey))
                ratingDialog.dialog.setOnDismissListener(EmptyDismissListener())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
