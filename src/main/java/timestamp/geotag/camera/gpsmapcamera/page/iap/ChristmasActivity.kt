/*
 * Shows a holiday discount screen for the one-time "remove.ads" purchase. On creation it logs an
 * analytics event and checks part of the app signature; initListeners then sizes text and margins
 * by screen density and aspect ratio, fills in the live price and a computed pre-discount price,
 * and either inflates a banner pager (style B) or shows a plain background (style A). The style is
 * fixed once per instance in the init block, before onCreate, from ChristmasConfig.event with a
 * stored preference as fallback. When IapManager.removeAdsState delivers a value, the screen shows
 * ads, closes and logs again, while BannerPagerAdapter builds each banner page from a list of
 * BannerItem.
 */
package timestamp.geotag.camera.gpsmapcamera.page.iap

import app.strings.Strings
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import ads.manager.AdManager
import androidx.activity.enableEdgeToEdge
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import prefs.PrefsHolder as PreferenceHelper
import app.billing.AdsHelper
import app.billing.BillingManager
import app.billing3.IapManager
import app.core2.AppContextHolder
import app.integrity.SignatureVerifier
import app.integrity2.IntegrityChecker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.AndroidResourceSignature
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Arrays
import java.util.Currency
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.suspendCancellableCoroutine
import analytics.Analytics

class ChristmasActivity : BaseActivity() {

    companion object {
        /**
         * Takes the first entry of the system locale list on API 24 and above, otherwise the
         * default locale; price formatting below uses this.
         */
        fun getCurrentLocale(): Locale {
            return if (Build.VERSION.SDK_INT >= 24) LocaleList.getDefault().get(0) else Locale.getDefault()
        }

        /**
         * Views that are not ImageView are left untouched, so callers may pass any indicator
         * child.
         */
        fun updateIndicatorDot(indicatorView: View, isSelected: Boolean) {
            if (indicatorView !is ImageView) return
            if (isSelected) {
                indicatorView.setImageResource(R.drawable.ic_indicator_dot_selected)
                val paddingPx = (0 * indicatorView.context.resources.displayMetrics.density + 0.5f).toInt()
                indicatorView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            } else {
                indicatorView.setImageResource(R.drawable.ic_indicator_dot_unselected)
                // Unselected dots get 2dp padding, and selected dots get none, so the selected
                // drawable fills more of the view. Adding 0.5 before truncating rounds to the
                // nearest pixel; at density 2.75 this gives 5.5 + 0.5 = 6px.
                val paddingPx = (2 * indicatorView.context.resources.displayMetrics.density + 0.5f).toInt()
                indicatorView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            }
        }
    }

    private val statusBarView: View by lazy { findViewById(R.id.status_bar) }
    private val closeView: View by lazy { findViewById(R.id.close_iv) }
    private val backgroundImage: ImageView by lazy { findViewById(R.id.v_christmas_bg) }
    private val christmasText: TextView by lazy { findViewById(R.id.tv_christmas) }
    private val discountText: TextView by lazy { findViewById(R.id.tv_discount) }
    private val priceText: TextView by lazy { findViewById(R.id.tv_remove_ads_price) }
    private val oldPriceText: TextView by lazy { findViewById(R.id.tv_remove_ads_old_price) }
    private val removeAdsButton: View by lazy { findViewById(R.id.bg_remove_ads) }
    private val viewPagerStub: ViewStub by lazy { findViewById(R.id.stub_view_pager) }
    private val payOnceText: View by lazy { findViewById(R.id.tv_pay_once) }
    private val payOnceGuidelineTop: View by lazy { findViewById(R.id.pay_once_guideline_top) }
    val adsHelper: AdsHelper by lazy { AdsHelper(this) }
    /**
     * Set exactly once, in init, and read by getContent, onCreate and initListeners.
     */
    private val useStyleB: Boolean

    /**
     * Runs at construction, so the style is decided before onCreate logs it. The
     * "test_christmas_event" preference is read only when the shared event is null or empty, and a
     * null result is normalized to empty.
     */
    init {
        if (TextUtils.isEmpty(ChristmasConfig.event)) {
            ChristmasConfig.event = PreferenceHelper.getInstance(AppContextHolder.appContext).prefs.getString("test_christmas_event", "")
            if (TextUtils.isEmpty(ChristmasConfig.event)) {
                ChristmasConfig.event = ""
            }
        }
        // Style B is chosen exactly when no event name is present.
        useStyleB = (ChristmasConfig.event ?: "") == ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads getContent, which depends on useStyleB already being set by init.
        Analytics.logEvent(this, "christmas sale_test", Strings.decode("", "") + getContent())
        IntegrityChecker.verifySignature(this)
        // Compares part of the app signature with the expected bytes
        try {
            val sig = SignatureVerifier.getSignature(this)
            // Takes 31 characters, at indexes 2290 to 2320. A shorter signature string throws
            // here, which the catch below handles like a failed match.
            val trimmed = sig.substring(2290, 2321)
            val inBytes = trimmed.toByteArray(Charsets.UTF_8)
            val normalBytes = "".toByteArray(Charsets.UTF_8)
            // On even milliseconds only a random-length prefix is compared; otherwise the whole
            // arrays must match.
            if (System.currentTimeMillis() % 2 == 0L) {
                val length = SignatureVerifier.startupSeed.nextInt(inBytes.size / 2)
                // The flag stays 0x8000000 only if no byte differs, so the XOR below is zero only
                // on a full prefix match. The loop is inclusive and checks length + 1 bytes, and
                // an index past either array throws into the catch.
                var flag = 0x8000000
                for (i in 0..length) {
                    if (inBytes[i] != normalBytes[i]) {
                        flag = 16
                        break
                    }
                }
                if (0x8000000.xor(flag) != 0) {
                    SignatureVerifier.halt()
                    throw NullPointerException()
                }
            } else {
                if (!Arrays.equals(normalBytes, inBytes)) {
                    SignatureVerifier.halt()
                    throw NullPointerException()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.halt()
            throw NullPointerException()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_christmas
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    /**
     * Nearly all screen setup lives here, and initViews is left empty.
     */
    override fun initListeners() {
        enableEdgeToEdge()
        setStatusBarViewHeight(statusBarView)
        // Shadow radius and vertical offset are both 4dp rounded to whole pixels.
        discountText.setShadowLayer((4 * resources.displayMetrics.density + 0.5f).toInt().toFloat(), 0f, (4 * resources.displayMetrics.density + 0.5f).toInt().toFloat(), ContextCompat.getColor(this, R.color.black_25))
        val version = LanguageUtil.getCurrentLanguage(this).langCode

        var marginBottomDp = 48f

        // Density buckets: up to 320 dpi shrinks the title and the discount text, smaller in style
        // B; up to 480 dpi moves the title down; higher densities only enlarge the discount. In
        // the auto-size calls the arguments are minimum, maximum, step 1 and unit 2, which is
        // TypedValue.COMPLEX_UNIT_SP.
        if (resources.displayMetrics.densityDpi <= 320) {
            if (this.useStyleB) {
                christmasText.textSize = 24f
                discountText.textSize = 32f
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(christmasText, 16, 24, 1, 2)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(discountText, 16, 32, 1, 2)
            } else {
                christmasText.textSize = 42f
                discountText.textSize = 56f
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(christmasText, 16, 42, 1, 2)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(discountText, 16, 56, 1, 2)
            }
            val layoutParams = removeAdsButton.layoutParams as ViewGroup.MarginLayoutParams
            // The bottom margin is 24dp in style B and 48dp in style A; at density 2.0 that is
            // 48px or 96px.
            val marginPx = ((if (this.useStyleB) 24f else 48f) * resources.displayMetrics.density + 0.5f).toInt()
            layoutParams.bottomMargin = marginPx
            removeAdsButton.layoutParams = layoutParams
        } else if (resources.displayMetrics.densityDpi <= 480) {
            val layoutParams = christmasText.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = resources.getDimension(R.dimen.dp_60).toInt()
            christmasText.layoutParams = layoutParams
            val layoutParams2 = removeAdsButton.layoutParams as ViewGroup.MarginLayoutParams
            val marginPx = ((if (this.useStyleB) 24f else 48f) * resources.displayMetrics.density + 0.5f).toInt()
            layoutParams2.bottomMargin = marginPx
            removeAdsButton.layoutParams = layoutParams2
            discountText.textSize = 72f
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(discountText, 24, 72, 1, 2)
        } else {
            discountText.textSize = 72f
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(discountText, 24, 72, 1, 2)
        }

        val screenH = resources.displayMetrics.heightPixels.toFloat()
        val screenW = resources.displayMetrics.widthPixels.toFloat()
        // Height over width. A 1600x1280 screen gives 1.25, so it takes the near-square branch
        // below.
        val ratio = screenH / screenW

        if (ratio <= 1.3) {
            // The cast requires the button's parent to be a ConstraintLayout.
            val layoutParams = removeAdsButton.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = Strings.decode("", "")
            if (this.useStyleB) {
                marginBottomDp = 24f
            }
            // This overrides any margin set by the density branch above: 48dp stays for style A,
            // 24dp for style B.
            val marginPx = (marginBottomDp * resources.displayMetrics.density + 0.5f).toInt()
            layoutParams.bottomMargin = marginPx
            removeAdsButton.layoutParams = layoutParams
        }

        // For four language codes the pay-once guideline is given a fixed height of dp_19; all
        // other languages keep the layout's value.
        when (version) {
            Strings.decode("", ""),
            Strings.decode("", ""),
            Strings.decode("", ""),
            Strings.decode("", "") -> {
                val layoutParams = payOnceGuidelineTop.layoutParams as ViewGroup.LayoutParams
                layoutParams.height = resources.getDimension(R.dimen.dp_19).toInt()
                payOnceGuidelineTop.layoutParams = layoutParams
            }
        }

        oldPriceText.paintFlags = oldPriceText.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        // Null when the product details are not loaded or have no one-time offer, and then the
        // prices are left blank.
        val iap = BillingManager.getSkuDetail("remove.ads")?.productDetails?.oneTimePurchaseOfferDetails

        if (iap == null) {
            priceText.text = ""
            oldPriceText.text = Strings.decode("", "")
        } else {
            val selectedIap = Strings.decode("", "")
            val priceString = iap.formattedPrice
            // Micros become currency units, so 2990000 gives 2.99.
            val actualPrice = iap.priceAmountMicros.toFloat() / 1_000_000f
            // Price before a 40% discount
            val discountPrice = actualPrice / 0.6f
            val currencyCode = iap.priceCurrencyCode
            val currency = Currency.getInstance(currencyCode)
            val formatter = NumberFormat.getNumberInstance(getCurrentLocale())
            // Matches the currency's normal decimals, for example 2 for USD and 0 for JPY.
            formatter.maximumFractionDigits = currency.defaultFractionDigits

            val zeroString = Strings.decode("", "")
            // CEILING and then FLOOR are tried to find the rendering of the number that actually
            // appears in the store's formatted price. The discount value can then replace it in
            // place, keeping the symbol and spacing; the value becomes null if neither rounding
            // appears.
            formatter.roundingMode = RoundingMode.CEILING
            var formattedActualPrice: String? = formatter.format(actualPrice)

            if (!priceString.contains(formattedActualPrice ?: "")) {
                formatter.roundingMode = RoundingMode.FLOOR
                formattedActualPrice = formatter.format(actualPrice)
                if (!priceString.contains(formattedActualPrice ?: "")) {
                    formattedActualPrice = null
                }
            }

            formatter.roundingMode = RoundingMode.HALF_UP
            // HALF_UP turns 4.9833 into "4.98".
            val formattedDiscountPrice = formatter.format(discountPrice)

            // Example: priceString "$2.99" contains "2.99" at index 1, so the result is "$" +
            // "4.98" + "", giving "$4.98". Without a match, the currency symbol is simply prefixed
            // to the number.
            val newPriceText: String = if (formattedActualPrice != null && !formattedActualPrice.isEmpty()) {
                val startIndex = priceString.indexOf(formattedActualPrice)
                if (startIndex < 0) {
                    priceString
                } else {
                    val endIndex = startIndex + formattedActualPrice.length
                    if (endIndex >= startIndex) {
                        priceString.substring(0, startIndex) + formattedDiscountPrice + priceString.substring(endIndex)
                    } else {
                        throw IndexOutOfBoundsException("End index ($endIndex) is less than start index ($startIndex).")
                    }
                }
            } else {
                currency.symbol + formattedDiscountPrice
            }

            oldPriceText.text = newPriceText
            // Formats the string resource with the store's own price text, unmodified.
            priceText.text = getString(2131689934, iap.formattedPrice)
        }

        discountText.text = getString(2131689710, Strings.decode("", ""))

        if (this.useStyleB) {
            backgroundImage.setImageResource(R.drawable.bg_christmas_style_b)
            viewPagerStub.layoutResource = R.layout.view_pager_christmas
            // A ViewStub can be inflated only once, so this branch must run at most once per
            // activity instance.
            val inflatedView = viewPagerStub.inflate()
            val linearLayoutDots: LinearLayout = inflatedView.findViewById(R.id.ll_dots)
            val viewPager: ViewPager = inflatedView.findViewById(R.id.viewpager)
            // Posting defers pager setup until the message queue reaches it, after the pager has
            // been attached.
            viewPager.post(ChristmasPagerInitializer(this, viewPager, linearLayoutDots))
        } else {
            backgroundImage.setImageResource(R.drawable.bg_christmas_style_a)
        }

        closeView.setOnClickListener(IndexedClickListener(this, 7))

        removeAdsButton.setOnClickListener(IndexedClickHandler(this, 10))

        // The lambda ignores the delivered value, so any value that reaches this observer shows
        // ads, finishes the screen and logs the result with the style label.
        IapManager.removeAdsState.observe(this) {
                AdManager.showAds(this@ChristmasActivity)
                finish()
                Analytics.logEvent(this@ChristmasActivity, "christmas sale_test", Strings.decode("", "") + getContent() + Strings.decode("", ""))
        }

        // Waits for the next layout of the title before applying the gradient
        lifecycleScope.launchWhenStarted {
            // Suspends until NextLayoutListener resumes the continuation. If the scope is
            // cancelled first, the listener is removed from the title so it does not outlive the
            // wait.
            suspendCancellableCoroutine<Unit> { continuation ->
                val listener = NextLayoutListener(continuation)
                christmasText.addOnLayoutChangeListener(listener)
                continuation.invokeOnCancellation {
                    christmasText.removeOnLayoutChangeListener(listener)
                }
            }
            val spannableString = SpannableString(getString(2131689540))
            val gradientColors = intArrayOf(Color.parseColor(Strings.decode("", "")), Color.parseColor(Strings.decode("", "")), Color.parseColor(Strings.decode("", "")))
            // Applied after layout so lineHeight reflects the measured text; flag 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span covers the whole string.
            spannableString.setSpan(GradientTextSpan(gradientColors, christmasText.lineHeight), 0, spannableString.length, 33)
            christmasText.text = spannableString
        }
    }

    /**
     * Analytics label that differs by style, used both on open and after a purchase.
     */
    fun getContent(): String {
        return if (this.useStyleB) Strings.decode("", "") else Strings.decode("", "")
    }

    /**
     * Each page is inflated fresh in instantiateItem and removed in destroyItem, with no
     * recycling. The returned view itself is the page key, which is why isViewFromObject compares
     * by identity.
     */
    class BannerPagerAdapter(activity: ChristmasActivity, private val items: ArrayList<BannerItem>) : PagerAdapter() {
        init {
            Strings.decode("", "")
            Strings.decode("", "")
        }

        private val context: Context = activity
        /**
         * Looked up as a system service and cast; the cast throws if the service returned is not a
         * LayoutInflater.
         */
        private val inflater: LayoutInflater = activity.getSystemService(Strings.decode("", "")) as LayoutInflater

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = inflater.inflate(R.layout.item_layout_christmas, container, false)
            val bannerItem = items[position]
            val imageView = view.findViewById<ImageView>(R.id.iv_image)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            val tvTime = view.findViewById<TextView>(R.id.tv_time)
            val tvAddress = view.findViewById<TextView>(R.id.tv_address)

            val imageRes = bannerItem.imageRes
            // Signature key built from the app version and the night mode
            val signature = AndroidResourceSignature.obtain(context)
            // A 28dp corner radius, rounded; at density 3 this is 84 + 0.5, truncated to 84px.
            val radiusPx = (context.resources.displayMetrics.density * 28.0f + 0.5).toInt()
            Glide.with(context).load(imageRes).apply(RequestOptions().signature(signature))
                .transform(RoundedCorners(radiusPx)).into(imageView)

            // The first page uses the larger sp_22 name size and the others sp_17. Unit 0 is
            // TypedValue.COMPLEX_UNIT_PX, matching getDimension, which returns pixels.
            tvName.setTextSize(0, context.resources.getDimension(if (position == 0) R.dimen.sp_22 else R.dimen.sp_17))
            val textSize = context.resources.getDimension(if (position == 0) R.dimen.sp_22 else R.dimen.sp_17)
            // Auto-size shrinks the name down to sp_16 and no further; unit 0 keeps these values
            // in pixels.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvName, context.resources.getDimension(R.dimen.sp_16).toInt(), textSize.toInt(), 1, 0)

            tvName.text = bannerItem.name
            tvTime.text = bannerItem.time
            tvAddress.text = bannerItem.address

            // For one language code, the address is forced to textDirection 4, which is
            // View.TEXT_DIRECTION_RTL.
            if (LanguageUtil.getCurrentLanguage(context).langCode == Strings.decode("", "")) {
                tvAddress.textDirection = 4
            }

            // PagerAdapter requires instantiateItem to add the page to the container itself before
            // returning its key.
            container.addView(view)
            Strings.decode("", "")
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
