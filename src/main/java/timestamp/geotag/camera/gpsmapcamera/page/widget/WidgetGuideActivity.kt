/*
 * Guide screen for adding the home-screen widget. Its views are looked up lazily and first touched
 * in initListeners. That method wires click handlers, fills the step texts from formatted string
 * resources, styles one phrase in each of two sentences with spans and mirrors the arrow for
 * right-to-left languages. Each onResume logs a setting_page event, and configureSystemBars hands
 * window insets to insets_view.
 */
package timestamp.geotag.camera.gpsmapcamera.page.widget

import app.strings.Strings
import dialog.CancelClickListener
import feedback.ActionClickListener
import app.address.ClickDispatcher
import app.base.TimedPageActivity
import app.core2.AppContextHolder
import app.core2.EventValidator
import language.LanguageUtil
import app.base.WindowInsetsApplier
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import timestamp.geotag.camera.gpsmapcamera.R

class WidgetGuideActivity : TimedPageActivity() {

    companion object {
        const val flag = 0
        /**
         * Uses the application context, so the event can be logged from places that have no
         * activity at hand.
         */
        fun reportSettingPage(src: String) {
            EventValidator.logEvent(AppContextHolder.appContext, "setting_page", src)
        }
    }

    override fun getPageEventId(): String = Strings.decode("", "")

    /**
     * Each lookup runs once, on first access, so no view may be read before the layout from
     * getLayoutId is set.
     */
    val cardView by lazy { findViewById<CardView>(R.id.card_view) }
    val rotateArrow by lazy { findViewById<ImageView>(R.id.iv_arrow) }
    val backButton by lazy { findViewById<ImageView>(R.id.iv_back) }
    val statusBarView by lazy { findViewById<View>(R.id.status_bar_view) }
    val titleText by lazy { findViewById<TextView>(R.id.tv_title) }
    val subtitleText by lazy { findViewById<TextView>(R.id.tv_subtitle) }
    val stepOneText by lazy { findViewById<TextView>(R.id.tv_step_one) }
    val stepTwoText by lazy { findViewById<TextView>(R.id.tv_step_two) }
    val highlightText by lazy { findViewById<TextView>(R.id.tv_highlight) }
    val hintText by lazy { findViewById<TextView>(R.id.tv_hint) }
    val noteText by lazy { findViewById<TextView>(R.id.tv_note) }
    val versionText by lazy { findViewById<TextView>(R.id.tv_version) }
    val insetsView by lazy { findViewById<View>(R.id.insets_view) }

    override fun getLayoutId(): Int = R.layout.ui_boarding
    override fun initViews(savedInstance: Bundle?) {
    }

    override fun initListeners() {
        setStatusBarViewHeight(statusBarView)
        cardView.setOnClickListener(CancelClickListener(this, 11))
        backButton.setOnClickListener(ActionClickListener(this, 8))
        rotateArrow.setOnClickListener(ClickDispatcher(this, 6))

        // A formatting failure here is caught so the rest of the setup still runs, but any texts
        // after the failing line stay unset.
        try {
            titleText.text = getString(R.string.adjust_button, Strings.decode("", ""))
            subtitleText.text = getString(R.string.adjust_button, Strings.decode("", ""))
            stepOneText.text = getString(R.string.adjust_button, Strings.decode("", ""))
            stepTwoText.text = getString(R.string.adjust_button, Strings.decode("", ""))
            // The hint embeds one string resource inside another as its format argument.
            hintText.text = getString(R.string.develop_adjust, getString(R.string.widget_location))
            versionText.text = "" + getString(R.string.system_support)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Finds the phrase inside the translated sentence. For example, if the phrase starts at
        // index 4 and is 7 characters long, the span covers 4 up to 11. The span is exclusive at
        // both ends, so text inserted at its edges would not inherit the style.
        val spannableString = SpannableString(getString(R.string.develop_select))
        val highlightStr = getString(R.string.setting_widget)
        val startIndex = spannableString.indexOf(highlightStr)
        val lenghth = highlightStr.length
        val endIndex = startIndex + lenghth
        // If a translation does not contain the phrase, indexOf gives -1 and the sentence is shown
        // without styling; endIndex is only used inside this check.
        if (startIndex != -1) {
            // 高亮
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.gray9)),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 加粗
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        highlightText.text = spannableString

        // 提示文字
        try {
            // Same find-and-color approach with a lighter gray and no bold; it sits in its own
            // try, so a styling failure here does not stop the RTL check below.
            val spannableNote = SpannableString(getString(R.string.if_need))
            val phoneHightLight = getString(R.string.note_data_text)
            val startIndex = spannableNote.indexOf(phoneHightLight)
            val lenghth = phoneHightLight.length
            val endIndex = startIndex + lenghth
            if (startIndex != -1) {
                spannableNote.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.gray6)),
                    startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            noteText.text = spannableNote
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Rotating 180 degrees makes the arrow point the other way in right-to-left layouts.
        if (LanguageUtil.isRtlLanguage(this)) {
            rotateArrow.rotation = 180f
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the page, not only on first open, so the event counts each time
        // the page is shown.
        reportSettingPage(Strings.decode("", ""))
    }

    override fun configureSystemBars(isDarkTheme: Boolean) {
        val decorView = window.decorView
        val rootView = insetsView
        val window = window
        val insetsController = WindowCompat.getInsetsController(window, decorView)
        // System bars hide and reappear transiently when the user swipes.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        val insetsListener = WindowInsetsApplier(isDarkTheme, 0)

        // 监听并应用窗口 Insets
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener)
        // Requests a fresh insets dispatch so the listener runs now, instead of waiting for the
        // next insets change.
        ViewCompat.requestApplyInsets(rootView)
    }

}
