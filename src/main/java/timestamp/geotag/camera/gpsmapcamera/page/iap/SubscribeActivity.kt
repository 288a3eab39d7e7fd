/*
 * Shows a subscription screen where the user picks one of two plans, sees prices from the billing
 * layer, starts a purchase or restores earlier purchases. The chosen plan is held in selectedPlan:
 * selectPlan stores it and updatePlanViews redraws colors, backgrounds, price texts, badges and
 * the close button from it, from check mode and from free-trial state. The removeAdsState observer
 * reruns that redraw. A restore runs through showProgressDialog, which shows a spinner, calls
 * restorePurchase and posts a delayed message; the handler then clears progressShowing, runs the
 * back action and drops the dialog. Leaving logs an event and, for the new-user or splash source,
 * opens HomeActivity before finishing.
 */
package timestamp.geotag.camera.gpsmapcamera.page.iap

import ads.manager.AdManager
import app.base.BaseActivity
import app.billing3.IapManager
import app.billing3.PriceUtils
import app.address.CheckModeHelper
import app.billing3.CommonHelper
import app.address.SafeActivityLauncher
import androidx.lifecycle.lifecycleScope
import app.address.setSafeClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.core2.AppContextHolder
import app.core2.EventValidator
import language.LanguageUtil
import app.logger.LogWriter
import app.billing.BillingManager
import app.subscribe.ScrollOnLayoutListener
import app.subscribe.gotoSubscribe
import app.subscribe.restorePurchase
import app.subscribe.splashSubFlag
import app.subscribe.updateSubscribeDescTv
import app.strings.Strings
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintSet
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity

class SubscribeActivity : BaseActivity() {
    /**
     * Created by showProgressDialog and set back to null by dismissProgressDialog or by the
     * handler, so at most one dialog is held at a time.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * True from showProgressDialog until the handler's message runs. It is saved under
     * KEY_RESTORING, so a recreated activity restarts the restore. The handler acts only while it
     * is true, so an extra message does nothing.
     */
    var progressShowing = false
    /**
     * Replaced by selectPlan and passed as the product to IapManager.startPurchase when the trial
     * card is tapped.
     */
    var selectedPlan: String = Strings.decode("", "")
    /**
     * These views are looked up by id on first access, so they can only be read after the layout
     * from getLayoutId has been set.
     */
    val monthlyPlanView by lazy { findViewById<View>(R.id.monthly_plan) }
    val yearlyPlanView by lazy { findViewById<View>(R.id.yearly_plan) }
    val restoreText by lazy { findViewById<TextView>(R.id.restore) }
    val priceText by lazy { findViewById<TextView>(R.id.price) }
    val originalPriceText by lazy { findViewById<TextView>(R.id.original_price) }
    val weekPriceText by lazy { findViewById<TextView>(R.id.week_price) }
    val monthlyCheckView by lazy { findViewById<ImageView>(R.id.monthly_check) }
    val yearlyCheckView by lazy { findViewById<ImageView>(R.id.yearly_check) }
    val monthlyTitleText by lazy { findViewById<TextView>(R.id.monthly_title) }
    val yearlyTitleText by lazy { findViewById<TextView>(R.id.yearly_title) }
    val trialCard by lazy { findViewById<CardView>(R.id.trial_card) }
    val descriptionText by lazy { findViewById<TextView>(R.id.tips) }
    val saveBadgeText by lazy { findViewById<TextView>(R.id.save_badge) }
    val arrowImage by lazy { findViewById<ImageView>(R.id.arrow) }
    val badgeText by lazy { findViewById<TextView>(R.id.badge) }
    val closeIcon by lazy { findViewById<ImageView>(R.id.close_p) }
    val bottomHintText by lazy { findViewById<TextView>(R.id.hint) }
    val closeButtonView by lazy { findViewById<View>(R.id.close_btn) }
    val trialBadgeText by lazy { findViewById<TextView>(R.id.trial_badge) }
    /**
     * Runs on the main looper and handles the single delayed message (what = 10) that
     * showProgressDialog posts about one second after starting a restore.
     */
    val handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                try {
                    // Once the activity is finishing or destroyed, the message is ignored, so the
                    // dialog is not touched and onBackAction is not run a second time.
                    if (!isDestroyed && !isFinishing) {
                        if (progressShowing) {
                            progressShowing = false
                            // The handler does not look at the restore result. Once the delay
                            // passes, the screen takes the back path, which logs and may finish
                            // the activity.
                            onBackAction()
                            try {
                                progressDialog?.dismiss()
                                progressDialog = null
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    val headerView by lazy { findViewById<View>(R.id.top_bar) }
    val contentLayoutView by lazy { findViewById<View>(R.id.content_layout) }

    /**
     * The event goes to EventValidator with the application context. The IAP log line is written
     * only when message is non-empty. Exceptions are printed, not rethrown, so a logging failure
     * does not reach the caller.
     */
    fun logEvent(key: String, content: String, message: String) {
        try {
            val context = AppContextHolder.appContext
            EventValidator.logEvent(context, key, content)
            if (message.length > 0) {
                try {
                    LogWriter.enqueueIap(message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isYearlySelected(): Boolean = selectedPlan == Strings.decode("", "")

    fun isMonthlySelected(): Boolean = selectedPlan == Strings.decode("", "")

    /**
     * Always logs the product id. Only when IapManager.isAnySkuMissing() is true does it call
     * showAds and post true to removeAdsState. That post triggers updatePlanViews through the
     * observer set in initViews, and when close is true the screen is closed. If isAnySkuMissing()
     * is false, nothing but the log happens.
     */
    fun onPaySuccess(productId: String, close: Boolean) {
        try {
            val message = "subscribe onPaySuccess, $productId"
            try {
                LogWriter.enqueueIap(message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (IapManager.isAnySkuMissing()) {
                AdManager.showAds(this)
                val removeAdsMessage = "subscribe onPaySuccess removeAds, $productId"
                try {
                    LogWriter.enqueueIap(removeAdsMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // postValue hands the value to observers later on the main thread, so the redraw
                // does not happen inside this call.
                IapManager.removeAdsState.postValue(true)
                if (close) {
                    closeIfNeeded()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The failure log keeps the product id and the exception message together for later
            // matching.
            val message = "subscribe onPaySuccess, " + productId + ",exception:" + e.message
            try {
                LogWriter.enqueueIap(message)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Sends two iap_purchase events: one with the launch source prefixed, one with the bare value.
     * For example, source "a" and value "b" give "a_b" and "b", plus "newiap_b" under newuser when
     * the source is SOURCE_NEW_USER.
     */
    fun logPurchase(value: String) {
        EventValidator.logEvent(this, "iap_purchase", getSourceFromIntent() + "_" + value)
        EventValidator.logEvent(this, "iap_purchase", "" + value)
        if (getSourceFromIntent() == SOURCE_NEW_USER) {
            EventValidator.logEvent(this, "newuser", "newiap_" + value)
        }
    }

    /**
     * Shows a message with one OK button that has no listener, so tapping it only closes the
     * dialog. Any failure in building the dialog is printed, not rethrown.
     */
    fun showRestoreFailedDialog() {
        try {
            val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this)
            alertDialog.setMessage(R.string.lib_wallpaper_restore_fail_title)
            alertDialog.setPositiveButton(R.string.lib_wallpaper_restore_fail_ok, null)
            alertDialog.create().show()
            val message = Strings.decode("", "")
            try {
                LogWriter.enqueueIap(message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clones the parent's constraints, changes the view's top margin and applies them back. The
     * parent must be a ConstraintLayout, otherwise the cast throws and the exception is only
     * printed. The +0.5f rounds: 12 dp at density 1.5 gives 18.5, which truncates to 18 px.
     */
    fun setTopMargin(textView: TextView, dp: Int) {
        try {
            val parent = textView.parent as androidx.constraintlayout.widget.ConstraintLayout
            ConstraintSet().apply {
                clone(parent)
                val px = (dp * resources.displayMetrics.density + 0.5f).toInt()
                // 3 is the top side of the view
                setMargin(textView.id, 3, px)
                applyTo(parent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each result is worked out from selectedPlan, CheckModeHelper.isCheckMode() and
     * IapManager.isYearlyFreeTrial() alone, so repeated calls from selectPlan, initListeners and
     * the removeAdsState observer give the same screen.
     */
    fun updatePlanViews() {
        monthlyTitleText.setTextColor(getPlanColor(isMonthlySelected()))
        priceText.setTextColor(getPlanColor(isMonthlySelected()))
        weekPriceText.setTextColor(getPlanColor(isMonthlySelected()))
        originalPriceText.setTextColor(getPlanColor(isYearlySelected()))
        yearlyTitleText.setTextColor(getPlanColor(isYearlySelected()))

        // Four cases: in check mode, the text depends on the monthly check and the trial flag and
        // embeds an ad price. Outside check mode, trial text is shown only for monthly with a
        // yearly trial, and every other combination gets the default description.
        descriptionText.text = if (CheckModeHelper.isCheckMode()) {
            if (isMonthlySelected()) {
                if (IapManager.isYearlyFreeTrial()) {
                    getString(R.string.subscribe_desc_trial, Strings.decode("", "")) + "\n" + getString(R.string.subscribe_desc_then_yearly, IapManager.getYearAdPrice())
                } else {
                    getString(R.string.subscribe_desc_billed_yearly, IapManager.getYearAdPrice())
                }
            } else {
                getString(R.string.billedyearly, IapManager.getMonthAdPrice())
            }
        } else {
            if (isMonthlySelected()) {
                if (IapManager.isYearlyFreeTrial()) getString(R.string.subscribe_desc_trial, Strings.decode("", "")) else getString(R.string.subscribe_desc_default)
            } else {
                getString(R.string.subscribe_desc_default)
            }
        }

        priceText.visibility = if (CheckModeHelper.isCheckMode()) View.GONE else View.VISIBLE
        saveBadgeText.visibility = if (isMonthlySelected() && !CheckModeHelper.isCheckMode() && IapManager.isYearlyFreeTrial()) View.VISIBLE else View.GONE

        monthlyPlanView.background = getDrawable(if (isMonthlySelected()) R.drawable.select_plan_bg else R.drawable.unselect_plan_bg)
        monthlyCheckView.background = getDrawable(if (isMonthlySelected()) R.drawable.iap_plan_selected else R.drawable.iap_plan_normal)
        yearlyPlanView.background = getDrawable(if (isYearlySelected()) R.drawable.select_plan_bg else R.drawable.unselect_plan_bg)
        yearlyCheckView.background = getDrawable(if (isYearlySelected()) R.drawable.iap_plan_selected else R.drawable.iap_plan_normal)

        // When the badge is shown, the hint's top margin drops to 0 dp; otherwise it gets 12 dp.
        if (CheckModeHelper.isCheckMode() && isMonthlySelected() && IapManager.isYearlyFreeTrial()) {
            badgeText.visibility = View.VISIBLE
            setTopMargin(bottomHintText, 0)
        } else {
            badgeText.visibility = View.GONE
            setTopMargin(bottomHintText, 12)
        }

        // Outside check mode the close button is always hidden. In check mode it shows only when
        // monthly is not selected and a yearly free trial exists.
        if (!CheckModeHelper.isCheckMode()) {
            closeButtonView.visibility = View.GONE
            return
        }

        closeButtonView.visibility = if (!isMonthlySelected() && IapManager.isYearlyFreeTrial()) View.VISIBLE else View.GONE
    }

    /**
     * Maps a selected flag to one of two color resources, applied to the plan titles and price
     * texts.
     */
    fun getPlanColor(selected: Boolean): Int {
        return getColor(if (selected) R.color.iap_title_normal else R.color.iap_title_select)
    }

    /**
     * Returns the full display width in pixels, used as the arrow animation's travel distance.
     */
    fun getScreenWidth(): Float {
        val displayMetrics = android.util.DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels.toFloat()
    }

    /**
     * Returns an empty string when there is no intent, no extra or a null extra, so callers
     * compare against a non-null value.
     */
    fun getSourceFromIntent(): String {
        return if (intent != null && intent.hasExtra(EXTRA_SOURCE)) intent.getStringExtra(EXTRA_SOURCE) ?: "" else ""
    }

    /**
     * Does nothing once finishing or destroyed, which stops a second finish from the handler or
     * back press. Only the new-user and splash sources open HomeActivity with 4 first; every
     * source then finishes.
     */
    fun closeIfNeeded() {
        try {
            if (isFinishing || isDestroyed) return
            val source = getSourceFromIntent()
            if (source == SOURCE_NEW_USER || source == SOURCE_SPLASH) {
                HomeActivity.start(this, 4)
            }
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With no dialog held it only sets the field to null again.
     */
    fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
            progressDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The flag is set before anything that can throw, so the handler still runs the back path even
     * if the dialog fails. The old dialog is dismissed so only one exists, and it is shown only
     * while the activity is alive.
     */
    fun showProgressDialog() {
        progressShowing = true
        try {
            dismissProgressDialog()
            progressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.in_app_loading))
                isIndeterminate = true
                setCancelable(false)
            }
            if (!isDestroyed && !isFinishing) {
                progressDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val message = Strings.decode("", "")
        try {
            LogWriter.enqueueIap(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        restorePurchase()
        // Removing any pending message first means repeated taps leave one message, due 1000 ms
        // after the latest tap.
        handler.removeMessages(10)
        handler.sendEmptyMessageDelayed(10, 1000)
    }

    /**
     * The plan is stored first. The selection flags are toggled and the views redrawn only for the
     * two matching constants; any other value is stored with no redraw.
     */
    fun selectPlan(plan: String) {
        selectedPlan = plan
        if (plan == Strings.decode("", "")) {
            monthlyPlanView.isSelected = true
            yearlyPlanView.isSelected = false
            updatePlanViews()
        } else if (plan == Strings.decode("", "")) {
            monthlyPlanView.isSelected = false
            yearlyPlanView.isSelected = true
            updatePlanViews()
        }
    }

    /**
     * Used by the close icon, the restore handler and the base class. It logs a purchase event
     * with a fixed value, then closes.
     */
    override fun onBackAction() {
        logPurchase(Strings.decode("", ""))
        closeIfNeeded()
    }

    override fun getLayoutId(): Int = R.layout.subscribe_layout

    /**
     * For the splash source, splashSubFlag runs off the main thread. The observer is bound to this
     * activity's lifecycle. If the saved state says a restore was showing, the restore is started
     * again.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        if (getSourceFromIntent() == SOURCE_SPLASH) {
            lifecycleScope.launch(Dispatchers.IO) { splashSubFlag() }
        }
        IapManager.removeAdsState.observe(this) { updatePlanViews() }
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_RESTORING)) {
            showProgressDialog()
        }
    }

    override fun initListeners() {
        setStatusBarViewHeight(headerView)
        var content: CharSequence = getString(R.string.conpent_restore)
        val spannableStringBuilder = SpannableString(content)
        // The underline spans the whole restore label, from 0 to its length.
        spannableStringBuilder.setSpan(UnderlineSpan(), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        restoreText.text = spannableStringBuilder
        if (LanguageUtil.isRtlLanguage(this)) {
            trialBadgeText.background = getDrawable(R.drawable.trial_badge_right)
        } else {
            trialBadgeText.background = getDrawable(R.drawable.trial_badge)
        }
        trialCard.background = getDrawable(R.drawable.iap_trial_bg_0221)
        priceText.text = IapManager.getYearAdPrice()
        // In check mode this shows the bare monthly ad price; otherwise it shows the price inside
        // the billed-yearly string.
        originalPriceText.text = if (CheckModeHelper.isCheckMode()) {
            IapManager.getMonthAdPrice()
        } else {
            getString(R.string.billedyearly, IapManager.getMonthAdPrice())
        }
        weekPriceText.text = if (CheckModeHelper.isCheckMode()) {
            IapManager.getYearAdPrice()
        } else {
            // Weekly average of the yearly plan price
            val detail = BillingManager.getSkuDetail("premium.yearly")
            // If no detail for "premium.yearly" is loaded yet, a fixed price literal is shown
            // instead.
            val weekPrice = if (detail == null) {
                "\$0.27"
            } else {
                // The currency comes from getProductPrice and the micros amount from
                // getPriceMicros; PriceUtils.formatPrice combines the two.
                val currency = IapManager.getProductPrice(detail.productDetails)
                val price = PriceUtils.getPriceMicros(detail.productDetails)
                LogWriter.enqueueIap("IabEventgetWeekAvgForYearPrice " + currency)
                PriceUtils.formatPrice(price, currency)
            }
            getString(R.string.billedyearly, weekPrice)
        }

        trialBadgeText.text = getString(R.string.p1, Strings.decode("", ""))

        // textSize is in pixels, so dividing by scaledDensity gives sp. Unit 2 is COMPLEX_UNIT_SP,
        // so the week price gets the same sp size as the original price.
        val multiplier = originalPriceText.textSize / resources.displayMetrics.scaledDensity
        weekPriceText.setTextSize(2, multiplier)
        updatePlanViews()
        monthlyPlanView.setOnClickListener { selectPlan(Strings.decode("", "")) }
        yearlyPlanView.setOnClickListener { selectPlan(Strings.decode("", "")) }
        setSafeClickListener({ showProgressDialog() }, restoreText)
        // selectedPlan and the source are read at tap time, so the plan chosen last is the one
        // bought; gotoSubscribe is passed as the callback.
        setSafeClickListener({ IapManager.startPurchase({ gotoSubscribe() }, this, selectedPlan, getSourceFromIntent()) }, trialCard)

        closeIcon.setOnClickListener { onBackAction() }

        try {
            val isRtl = LanguageUtil.isRtlLanguage(this)
            // In right-to-left layouts the end value is the negative screen width, so the arrow
            // travels the other way, and scaleY is set to -1.
            val screenWidth: Float = if (isRtl) {
                -getScreenWidth()
            } else {
                getScreenWidth()
            }
            if (isRtl) {
                arrowImage.scaleY = -1.0f
            } else {
                arrowImage.scaleY = 1.0f
            }
            // Animates a property named by a decoded constant from 0 to the signed width, once per
            // second, restarting endlessly.
            val animator = ObjectAnimator.ofFloat(arrowImage, Strings.decode("", ""), 0.0f, screenWidth).apply {
                duration = 1000L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
            val animatorSet = AnimatorSet()
            animatorSet.play(animator)
            animatorSet.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // ScrollOnLayoutListener receives this activity and is called on every global layout
            // pass of the content layout.
            contentLayoutView.viewTreeObserver.addOnGlobalLayoutListener(ScrollOnLayoutListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // lifecycleScope runs updateSubscribeDescTv on the main thread and cancels it when the
        // activity is destroyed.
        lifecycleScope.launch { updateSubscribeDescTv() }
    }

    override fun onDestroy() {
        // Clearing pending messages first keeps the handler from calling onBackAction after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * When the Play Store is available, logs billing readiness and the store's version name, and
     * calls initIAB again if billing is not ready. A purchase event is logged on every resume.
     */
    override fun onResume() {
        super.onResume()
        val str = Strings.decode("", "")
        if (CommonHelper.getInstance().isPlayStoreAvailable(this)) {
            val billingReady = IapManager.billingReady
            var version: String? = null
            try {
                // If the package lookup throws, the exception is printed and version stays null in
                // the log line.
                version = packageManager.getPackageInfo("com.android.vending", 0).versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LogWriter.enqueueIap(str + " onResume googleservice useable but version not support product:" + billingReady + ",current googlePlay version:" + version)
            if (!IapManager.billingReady) {
                LogWriter.enqueueIap(str + " onResume 重新initIAB")
                IapManager.initIAB()
            }
        }
        logPurchase(Strings.decode("", ""))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves whether a restore was in progress so initViews can restart it after recreation.
        outState.putBoolean(KEY_RESTORING, progressShowing)
    }

    /**
     * The keys and source values are decoded once, when the companion is first loaded.
     */
    companion object Launcher {
        @JvmField
        val KEY_RESTORING: String = Strings.decode("", "")

        @JvmField
        val EXTRA_SOURCE: String = Strings.decode("", "")

        @JvmField
        val SOURCE_NEW_USER: String = Strings.decode("", "")

        @JvmField
        val SOURCE_SPLASH: String = Strings.decode("", "")

        /**
         * Does nothing for a null context. A null source is still put as an extra, and
         * getSourceFromIntent turns it into an empty string.
         */
        fun start(context: Context?, source: String?) {
            if (context != null) {
                val intent = Intent(context, SubscribeActivity::class.java)
                intent.putExtra(Strings.decode("", ""), source)
                SafeActivityLauncher.startActivitySafely(context, intent)
            }
        }
    }
}
