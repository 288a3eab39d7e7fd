/*
 * Manages a one-time 24-hour discount window kept in preferences, and formats the discount UI.
 * setDiscountTimeToSp records a start time only after canSetDiscountTimeToSp passes its
 * remote-config, preference and trial checks. getRemainingDiscountMillis and isDiscountTime read
 * that saved time back on every call. clearDiscountTime overwrites it with the decoded value that
 * both of them treat as unset. Other helpers pick a direction-aware background and build styled
 * trial and price texts.
 */
package discount

import app.strings.Strings
import prefs.PrefsHolder
import app.address.CheckModeHelper
import app.billing3.IapManager
import app.core2.AppContextHolder
import remoteconfig.RemoteConfig
import kotlinx.coroutines.Dispatchers
import language.LanguageUtil
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.R

suspend fun canSetDiscountTimeToSp(): Boolean {
    // A start time that is already saved blocks setting a new one, and the checks below are
    // skipped.
    if (getSavedDiscountTime() != "") return false
    // A failing remote-config read counts as the flag being off instead of propagating.
    val canShowIapDiscount = try {
        AppContextHolder.appContext
        RemoteConfig.getInstance().getString("can_show_iap_discount", "") == "1"
    } catch (e: Exception) {
        false
    }
    if (!canShowIapDiscount) return false
    // The preference read runs on the IO dispatcher, so callers must already be in a coroutine.
    val canShowDialog = withContext(Dispatchers.IO) {
        PrefsHolder.get(AppContextHolder.appContext)
            .prefs.getBoolean(Strings.decode("", ""), false)
    }
    return canShowDialog && IapManager.isYearlyFreeTrial()
}

fun getSavedDiscountTime(): String {
    return try {
        PrefsHolder.get(AppContextHolder.appContext)
            .prefs.getString(Strings.decode("", ""), "") ?: ""
    } catch (e: Exception) {
        ""
    }
}

/** Milliseconds left of the 24-hour discount period, or 0 when no start time is saved. */
fun getRemainingDiscountMillis(): Long {
    // Returns 0 when no time is saved. After the window ends, the result goes negative instead of
    // clamping, and isDiscountTime filters that out with its > 0 check.
    if (getSavedDiscountTime() == "" || getSavedDiscountTime() == Strings.decode("", "")) return 0L
    // 86400 * 1000 is 86,400,000 ms (24 hours). For example, a start 10 hours ago leaves
    // 86,400,000 - 36,000,000 = 50,400,000.
    val millis = 86400 * 1000 - (System.currentTimeMillis() - getSavedDiscountTime().toLong())
    return millis
}

fun Context.applyDirectionalBackground(
    ivBg: ImageView,
    containerDiscount: ConstraintLayout,
) {
    val isRtl = LanguageUtil.isRtlLanguage(this)
    // Mirrors the image only for RTL languages; the LTR path does not touch scaleX.
    if (isRtl) {
        ivBg.scaleX = -1f
    }
    val discountBgRes = if (isRtl) R.drawable.gradient_button_discount_rtl else R.drawable.gradient_button_discount_ltr
    containerDiscount.background = getDrawable(discountBgRes)
}

fun isDiscountTime(): Boolean {
    // All five conditions must hold. Because && short-circuits left to right, subscription and
    // check-mode state are queried only once a running window is found.
    return getSavedDiscountTime() != "" && getSavedDiscountTime() != Strings.decode("", "")
            && getRemainingDiscountMillis() > 0 && !IapManager.isSubscriptionMissing() && !CheckModeHelper.isCheckMode()
}

suspend fun setDiscountTimeToSp(onTimeSet: () -> Unit) {
    try {
        if (canSetDiscountTimeToSp()) {
            // The start time is stored as a string of epoch milliseconds, which
            // getRemainingDiscountMillis parses back with toLong.
            PrefsHolder.get(AppContextHolder.appContext)
                .putString(
                    "discount_time",
                    System.currentTimeMillis().toString()
                )
            // The callback runs only when a time was actually written; an exception skips it and
            // is just printed.
            onTimeSet()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun clearDiscountTime() {
    try {
        // Writes the same Strings.decode result that the read helpers compare against, so the
        // window reads as over without the key being removed.
        PrefsHolder.get(AppContextHolder.appContext)
            .putString(Strings.decode("", ""), Strings.decode("", ""))
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
fun Context.setDiscountTexts(tvTrial: TextView, tvPrice: TextView) {
    try {
        // Trial text: the part without the price gets its own size
        val plainString = getString(R.string.discount_start_free_trial_string, "")
        // Formatting with an empty argument leaves only the template's own text, whose position in
        // the full text marks the non-price part. For example, a template "Trial %s" would give
        // "Trial " at 0..6.
        val fullText1 = getString(R.string.discount_start_free_trial_string, IapManager.getDiscountWeekAvgYearPrice())
        val spannable1 = SpannableString(fullText1)
        val startIdx = fullText1.indexOf(plainString)
        val endIdx = startIdx + plainString.length
        val sizeSpan = AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_14).toInt())
        // If the plain text is not found in the full text, no size span is applied.
        if (startIdx != -1) {
            spannable1.setSpan(
                sizeSpan,
                startIdx,
                endIdx,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvTrial.text = spannable1

        // Price text: discount price highlighted, yearly price struck through
        val yearPriceText = getString(R.string.IAP_yearly_ad_price, IapManager.getYearAdPrice())
        // The discount price comes first, so its index is normally 0. For example, "$20 $40/yr"
        // gives blue on 0..3 and strikethrough on 4..7.
        val text2 = IapManager.getDiscountYearPrice() + " " + yearPriceText
        val spannable2 = SpannableString(text2)
        val discountStart = text2.indexOf(IapManager.getDiscountYearPrice())
        val discountEnd = discountStart + IapManager.getDiscountYearPrice().length
        val oldStart = text2.indexOf(IapManager.getYearAdPrice())
        val oldEnd = oldStart + IapManager.getYearAdPrice().length
        val colorSpan = ForegroundColorSpan(getColor(R.color.text_blue))
        if (discountStart != -1) {
            spannable2.setSpan(
                colorSpan,
                discountStart,
                discountEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (oldStart != -1) {
            spannable2.setSpan(
                StrikethroughSpan(),
                oldStart,
                oldEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvPrice.text = spannable2
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
