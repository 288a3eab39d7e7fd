/*
 * Shows a bottom-anchored, non-cancellable discount offer for the yearly plan. It starts a yearly
 * purchase when the card is tapped and closes itself when ad removal turns true. onCreate inflates
 * the layout, styles both price lines and widens the bottom button after layout. It then starts
 * the entry animation, the looping button animations restarted by ButtonAnimationListener, the
 * confetti and an optional countdown coroutine held in job. dismiss cancels that job. setCountdown
 * writes into views that are found lazily, so it needs the content view set by onCreate.
 */
package app.discount

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.address.cancelQuietly
import app.address.launchOnIO
import app.address.launchOnMain
import app.address.runOnNextLayout
import app.base.BaseActivity
import app.billing3.IapManager
import app.core2.EventValidator
import discount.getRemainingDiscountMillis
import kotlinx.coroutines.Job
import language.LanguageUtil
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.xml.KonfettiView
import app.strings.Strings
import java.util.concurrent.TimeUnit
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * showOnce turns off the countdown. activity supplies the lifecycle scope for the purchase, the
 * countdown and the animation loop, and is the owner for the ad-removal observer.
 */
class DiscountCardDialog(
    val activity: BaseActivity,
    private val showOnce: Boolean = false,
    val onConfirm: () -> Unit
) : Dialog(activity, R.style.discount_dialog_theme) {

    /**
     * Handle of the countdown coroutine. It is cancelled and cleared by dismiss, and cancelled
     * again before onCreate replaces it.
     */
    var job: Job? = null

    /**
     * Builds the old-price line as the discount year price, a space, then the per-year string
     * formatted with the ad year price. The first occurrence of the ad year price in that line is
     * struck through.
     */
    private fun strikeThroughPrice(view: View) {

        val tvOldPrice = view.findViewById<TextView>(R.id.discount_old_price)

        val originalPrice1Year = IapManager.getDiscountYearPrice()
        val oldPrice1Year = context.getString(R.string.discount_price_per_year, IapManager.getYearAdPrice())
        val oldPrice = originalPrice1Year + " " + oldPrice1Year

        // 定义删除线部分
        val highlightText = IapManager.getYearAdPrice()

        // 找到删除线部分的起始索引和结束索引
        val startIndex = oldPrice.indexOf(highlightText)
        // For "9.99 19.99/year" with highlight "19.99", start is 5 and end is 10.
        val endIndex = startIndex + highlightText.length


        // 创建 SpannableString
        val spannable = SpannableString(oldPrice)

        // When the text is missing, indexOf gives -1 and endIndex is meaningless, so the span is
        // set only when the price was found. The line is still shown, just unstyled.
        if (startIndex != -1) {
            // 设置删除线
            spannable.setSpan(StrikethroughSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 设置 TextView 为 SpannableString
        tvOldPrice?.text = spannable
    }

    private val onDismiss: () -> Unit = {}
    /**
     * Finds the text of the per-week template formatted with an empty argument inside the fully
     * formatted per-week line, then gives that range a larger size and the highlight colour.
     */
    private fun highlightPrice(view: View) {
        val tvNewPrice = view.findViewById<TextView>(R.id.discount_new_price)
        val originalPrice1Month = context.getString(R.string.discount_price_per_week, "")

        val originalPrice1Year = context.getString(R.string.discount_price_per_week, IapManager.getDiscountWeekAvgYearPrice())
        val combinedPrice = originalPrice1Year

        // 定义高亮部分
        val highlightText = originalPrice1Month

        // 找到高亮部分的起始索引和结束索引
        val startIndex = combinedPrice.indexOf(highlightText)
        val endIndex = startIndex + highlightText.length

        // 创建 SpannableString 并设置字体大小
        val spannable = SpannableString(combinedPrice)
        // getDimension returns pixels, and AbsoluteSizeSpan built from a single int also takes
        // pixels.
        val size = context.resources.getDimension(R.dimen.discount_price_text_size)
        // 设置大字号和高亮部分样式
        val sizeSpan = AbsoluteSizeSpan(size.toInt()) // 字号


        // Both spans cover the same range. Nothing is styled when the template text is not found
        // in the formatted line.
        if (startIndex != -1) {
            // 设置字体大小和颜色
            spannable.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.discount_price_highlight)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 设置 TextView 为 SpannableString
        tvNewPrice?.text = spannable
    }

    /**
     * Writes the three fields as given. The views are resolved lazily on first use, so this is
     * valid only after onCreate has set the content view.
     */
    fun setCountdown(hour: String, minute: String, second: String) {
        tvHour.text = hour
        tvMin.text = minute
        tvSec.text = second
    }
    private val tvHour: TextView by lazy { findViewById(R.id.discount_countdown_hour) }
    private val tvMin: TextView by lazy { findViewById(R.id.discount_countdown_min) }
    private val tvSec: TextView by lazy { findViewById(R.id.discount_countdown_sec) }

    /**
     * Remaining discount time, read once when the dialog is constructed.
     */
    var startTime =
        getRemainingDiscountMillis()

    /**
     * Runs the empty onDismiss hook after the platform dismiss, then cancels the countdown and
     * clears job so that a later onCreate starts a new one.
     */
    override fun dismiss() {
        super.dismiss()
        onDismiss.invoke()
        job?.cancelQuietly()
        job = null

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close the dialog. Only the close button, ad removal
        // or a caller's dismiss does.
        setCancelable(false)
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_discount_card, null)
        setContentView(view)
        // Observed with the activity as lifecycle owner. Every true value of the ad-removal state
        // dismisses the dialog.
        IapManager.removeAdsState.observe(activity, { if (it) dismiss() })
        // A pricing failure is printed and skipped, so the dialog still opens with whatever text
        // the layout holds.
        try {
            highlightPrice(view)
            strikeThroughPrice(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val mainContent = view.findViewById<ConstraintLayout>(R.id.discount_main_content)
        val ivClose = view.findViewById<ImageView>(R.id.discount_close)
        ivClose.setOnClickListener {
            dismiss()
        }
        // 点击卡片发起折扣购买
        mainContent.setOnClickListener {
            activity.lifecycleScope.launchOnMain {
                // Runs on the main thread in the activity scope with product id premium.yearly1
                // and the extra argument discount. The empty lambda ignores the callback.
                IapManager.startPurchase({}, activity, "premium.yearly1", "discount")
            }
        }
        // 获取Button和两个TextView
        val flowBottomButton = view.findViewById<View>(R.id.discount_bottom_button)
        val tvNewPrice = view.findViewById<TextView>(R.id.discount_new_price)
        val tvOldPrice = view.findViewById<TextView>(R.id.discount_old_price_strike)
        // Runs after the next layout pass, when the price views have real widths. Before that,
        // their widths read as 0.
        flowBottomButton?.runOnNextLayout {
            val newPriceWidth = tvNewPrice.width
            val oldPriceWidth = tvOldPrice.width

            // Takes the largest of the two text widths and 220 dp. At density 2.0, with widths of
            // 300 and 380 px, the button becomes 440 px wide.
            flowBottomButton.layoutParams.width =
                maxOf(newPriceWidth, oldPriceWidth, (220 * flowBottomButton.resources.displayMetrics.density).toInt())
            flowBottomButton.requestLayout()
        }
        // 入场动画：从小到大的Q弹效果（最开始的弹出）
        try {
            val contentLayout = view.findViewById<ConstraintLayout>(R.id.discount_content_layout)
            val entryAnimatorSet = AnimatorSet().apply {
                // Both animators drive a property of the content layout, named by Strings.decode,
                // through 0.5, 1.2 and 1.0 over 500 ms. The overshoot past 1.0 gives the bounce.
                playTogether(
                    ObjectAnimator.ofFloat(contentLayout, Strings.decode("", ""), 0.5f, 1.2f,1.0f).apply {
                        duration = 500
                        interpolator = DecelerateInterpolator()
                    },
                    ObjectAnimator.ofFloat(contentLayout, Strings.decode("", ""), 0.5f, 1.2f,1.0f).apply {
                        duration = 500
                        interpolator = DecelerateInterpolator()
                    }
                )
            }
            entryAnimatorSet.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 按钮动画：醒目提示动画
        try {
            val ivBottomFlag1 = view.findViewById<ImageView>(R.id.discount_bottom_flag_1)
            val ivBottomFlag2 = view.findViewById<ImageView>(R.id.discount_bottom_flag_2)
            // 第一个ImageView的动画：从中心放大，透明度从0到1再到0
            val scaleFirstUpX = ObjectAnimator.ofFloat(ivBottomFlag1, Strings.decode("", ""), 1.0f, 1.15f)
            val scaleFirstUpY = ObjectAnimator.ofFloat(ivBottomFlag1, Strings.decode("", ""), 1.0f, 1.15f)
            val alphaFirstReset = ObjectAnimator.ofFloat(ivBottomFlag1, Strings.decode("", ""), 0.0f, 1.0f ,0.0f)
            // A set's duration replaces each child's duration, so all three animators take 1000
            // ms. The third one runs 0, 1, 0, so it ends at its start value.
            val firstAnimatorSet = AnimatorSet().apply {
                playTogether(scaleFirstUpX, scaleFirstUpY,alphaFirstReset)
                duration = 1000
                startDelay = 500 // 入场动画结束后立即开始
            }

            // 第二个ImageView的动画：从中心放大，透明度从0到1再到0
            val scaleSecondUpX = ObjectAnimator.ofFloat(ivBottomFlag2, Strings.decode("", ""), 1.0f, 1.15f)
            val scaleSecondUpY = ObjectAnimator.ofFloat(ivBottomFlag2, Strings.decode("", ""), 1.0f, 1.15f)
            val alphaSecondReset = ObjectAnimator.ofFloat(ivBottomFlag2, Strings.decode("", ""), 0.0f, 1.0f, 0.0f)
            val secondAnimatorSet = AnimatorSet().apply {
                playTogether(scaleSecondUpX, scaleSecondUpY,alphaSecondReset)
                duration = 1000
                // This set is started on its own, so the delay is counted from its own start call.
                startDelay = 200 // 延迟200ms开始
            }

            // 按钮缩放动画：放大后恢复，播放一次
            val scaleDownX = ObjectAnimator.ofFloat(mainContent, Strings.decode("", ""), 1.0f, 1.1f,1.0f)
            val scaleDownY = ObjectAnimator.ofFloat(mainContent, Strings.decode("", ""), 1.0f, 1.1f,1.0f)
            // Drives the main card through 1.0, 1.1 and 1.0 over 700 ms at a linear rate, after a
            // 500 ms delay.
            val pressAnimatorSet = AnimatorSet().apply {
                playTogether(scaleDownX,scaleDownY)
                duration = 700
                startDelay = 500
                interpolator = LinearInterpolator() // 线性插值
                // 只播放1次，会自动停止
            }

            // Each round runs roughly as follows: the second set plays from 200 to 1200 ms, the
            // first set from 500 to 1500 ms, and the press set from 2000 to 2700 ms. The listener
            // then waits 2 s before the next round.
            val allAnimatorSet = AnimatorSet().apply {
                playSequentially(
                    firstAnimatorSet,
                    pressAnimatorSet
                    )
                // Inside apply, this is allAnimatorSet, so every time the sequence ends the
                // listener restarts the whole sequence together with the separate second set.
                addListener(ButtonAnimationListener(this@DiscountCardDialog, this, secondAnimatorSet))
            }
            allAnimatorSet.start()
            // Started separately so that it overlaps the first flag's animation instead of waiting
            // its turn in the sequence.
            secondAnimatorSet.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // 配置Konfetti粒子效果
            val konfettiView = view.findViewById<KonfettiView>(R.id.discount_konfetti)
            // 设置粒子颜色
            val colors = listOf(
                0xFCE18A.toInt(),
                0xFF726D.toInt(),
                0xF4306D.toInt(),
                0xB48DEF.toInt(),
            )

            // 配置粒子发射器
            val timeUnit = TimeUnit.MILLISECONDS
            // A burst of 100 particles spread over 100 ms.
            val emitterConfig = Emitter(100L, timeUnit).max(100)

            // Relative position 0.5, 0.2 puts the source at the horizontal centre, a fifth of the
            // way down the view.
            val party = Party(colors = colors, position = Position.Relative(0.5, 0.2), emitter = emitterConfig)
            // 启动动画
            konfettiView?.let {
                it.start(party)
                it.invalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val tvHotCorner = view.findViewById<ImageView>(R.id.discount_hot_corner_image)
        val ivHotCorner = view.findViewById<TextView>(R.id.discount_hot_corner_text)
        // In right-to-left languages both corner views tilt by -12 degrees, and the ImageView held
        // in tvHotCorner is also mirrored horizontally.
        if (LanguageUtil.isRtlLanguage(view.context)) {
            tvHotCorner?.let {
                it.rotation = -12f
            }
            ivHotCorner?.let {
                it.rotation = -12f
            }
            tvHotCorner?.let {
                it.scaleX = -1f
            }
        }

        // The source name comes from Strings.decode. The second event uses the suffix, or the
        // source when the suffix is empty.
        logDiscountEvent(
            Strings.decode("", ""),
            ""
        )

        // Without showOnce, any earlier job is cancelled first, so two timers never write to the
        // same views.
        if (!showOnce) {
            job?.cancelQuietly()
            // The timer coroutine is started through launchOnIO in the activity scope and receives
            // this dialog. Its handle is kept so that dismiss can cancel it.
            job = activity.lifecycleScope.launchOnIO {
                with(CountdownTimerJob(this@DiscountCardDialog)) { startTimer() }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Makes the window background transparent and the window full size, anchored to the
        // bottom. The attributes are assigned back so that the window applies the changes.
        window?.setBackgroundDrawableResource(R.color.dialog_window_transparent)
        val attributes = window?.attributes
        attributes?.gravity = Gravity.BOTTOM
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = attributes
    }

    /**
     * Logs two iap_purchase events: one named discount_ plus source, and one named by the suffix,
     * or by source when the suffix is empty.
     */
    private fun logDiscountEvent(source: String, suffix: String) {
        EventValidator.logEvent(
            context,
            "iap_purchase",
            "discount_" + source
        )
        EventValidator.logEvent(context, "iap_purchase", (suffix.ifEmpty { source }))
    }
}
