/*
 * Builds the home page: views are looked up lazily by id, clicks log an analytics event and open
 * subscription, rating, share or other screens, and the banner and discount panel follow purchase
 * and discount state. initViews restores two saved strings, ties the banner to
 * IapManager.removeAdsState and installs the FileHelper.onListUpdated callback that fills the
 * thumbnails and counts. refreshMedia queries media off the main thread and hands the list to
 * LastPhotoNotifier on the main thread. setupLayoutFixes pins tile text heights before drawing and
 * runs again each time the page becomes visible. trackHomeEvent tags every event with the user
 * group.
 */
package app.discount

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.action.ActionFunction1
import app.action.ActionHandler
import app.action.ResultHandler
import app.action.UiActionHandler
import app.action.SettingsCallback
import app.action.ViewClickHandler
import app.address.PermissionHelper
import app.address.RatePromptHelper
import app.address.applyTextGradient
import app.address.launchOnIO
import app.address.runOnNextLayout
import app.address.setDefaultThrottledClickListener
import app.address.setSafeClickListener
import app.billing3.IapManager
import app.callback.SwitchFunction
import app.camera.support.ActivityClickHandler
import com.bumptech.glide.Glide
import app.core2.AppContextHolder
import app.core2.EventValidator
import discount.applyDirectionalBackground
import discount.setDiscountTexts
import language.LanguageUtil
import app.camera.media.FileHelper
import app.camera.media.LastPhotoNotifier
import app.settings.StampSettings
import app.settings.UserPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.LocationActivity
import timestamp.geotag.camera.gpsmapcamera.service.LocationService
import timestamp.geotag.camera.gpsmapcamera.view.ReverseImageView
import ui.lazyfragment.LazyFragment
import app.strings.Strings
import page.viewmodel.PermissionViewModel
import java.util.Locale

/**
 * Each view property resolves through findView on first read and is then cached by lazy, so none
 * may be read before the layout is inflated.
 */
class HomeFragment : LazyFragment() {

    /**
     * Written to the state bundle in onSaveInstanceState and read back in initViews; both stay
     * null when no state was saved.
     */
    var savedSource: String? = null
    var savedReferrer: String? = null

    // Banner card
    val homeFrameLayout: ConstraintLayout by lazy { findView(R.id.home_frame_layout) as ConstraintLayout }
    /**
     * applyTheme looks up the same btn_promo view again on its own and sets its background, so
     * both references point at one view.
     */
    private val buttonIcon: ImageView by lazy { findView(R.id.btn_promo) as ImageView }
    private val rateGroup: ConstraintLayout by lazy { findView(R.id.rateGroup) as ConstraintLayout }
    private val shareGroup: ConstraintLayout by lazy { findView(R.id.shareGroup) as ConstraintLayout }

    // Menu buttons
    private val dashcamButton: ConstraintLayout by lazy { findView(R.id.t3ByeIcon) as ConstraintLayout }
    /**
     * Each of the three menu buttons opens SubscribeActivity with its own source string:
     * "iap_setting", "home_menu_billing" and "home_tips".
     */
    private val dashcamButton2: ConstraintLayout by lazy { findView(R.id.t3ByeIcon3) as ConstraintLayout }
    private val dashcamButton3: ConstraintLayout by lazy { findView(R.id.t3ByeIcon4) as ConstraintLayout }

    private val viewTwister: FrameLayout by lazy { findView(R.id.view_twister) as FrameLayout }
    private val viewVintageLayout: FrameLayout by lazy { findView(R.id.view_vintage_layout) as FrameLayout }
    private val iconView30: ImageView by lazy { findView(R.id.iconView30) as ImageView }
    private val ivRedDotUpright: ImageView by lazy { findView(R.id.iv_red_dot_upright) as ImageView }
    private val llMap: ConstraintLayout by lazy { findView(R.id.ll_map) as ConstraintLayout }
    private val ivNotificationRed: ImageView by lazy { findView(R.id.iv_notification_red) as ImageView }
    private val vipImage: ImageView by lazy { findView(R.id.vip_image) as ImageView }
    /**
     * tvCamera and dateTile both resolve tv_camera; only dateTile gets a click listener.
     */
    private val tvCamera: TextView by lazy { findView(R.id.tv_camera) as TextView }
    private val tvAllFilter: TextView by lazy { findView(R.id.tvAllFilter) as TextView }
    private val ivLeftCamera: ReverseImageView by lazy { findView(R.id.iv_left_camera) as ReverseImageView }
    private val ivRightCamera: ReverseImageView by lazy { findView(R.id.iv_right_camera) as ReverseImageView }
    private val llStamp: View by lazy { findView(R.id.ll_stamp) }
    private val panel: View by lazy { findView(R.id.panel) }
    private val iapImageView28: ImageView by lazy { findView(R.id.iapImageView28) as ImageView }
    private val iconView29: ImageView by lazy { findView(R.id.iconView29) as ImageView }
    private val iconView31: ImageView by lazy { findView(R.id.iconView31) as ImageView }
    private val iconView20: ImageView by lazy { findView(R.id.iconView20) as ImageView }
    private val constraintLayoutActionBarVip: ConstraintLayout by lazy { findView(R.id.constraintLayoutActionBarVip) as ConstraintLayout }
    private val bigSaleVip: TextView by lazy { findView(R.id.bigSaleVip) as TextView }
    private val perWeek: TextView by lazy { findView(R.id.perWeek) as TextView }
    private val topContainer: ConstraintLayout by lazy { findView(R.id.constraintLayoutActionBarTop) as ConstraintLayout }

    // Last photo / last video thumbnails, their empty placeholders and the counts
    val shareIcon: ImageView by lazy { findView(R.id.thumbnailImage) as ImageView }
    val premiumCard: View by lazy { findView(R.id.iv_image) }
    val pendingIcon: ImageView by lazy { findView(R.id.view_photo) as ImageView }
    val settingsIcon: View by lazy { findView(R.id.iv_play) }
    val stampPanel: TextView by lazy { findView(R.id.tv_counter) as TextView }
    val mapPanel: TextView by lazy { findView(R.id.tv_badge) as TextView }
    val footerView: View by lazy { findView(R.id.footerView) }
    private val dateTile: View by lazy { findView(R.id.tv_camera) }

    /**
     * activityViewModels scopes both view models to the host activity, so other fragments of that
     * activity share these same instances.
     */
    val homeViewModel: PermissionViewModel by activityViewModels()
    val purchaseViewModel: SettingsViewModel by activityViewModels()

    private fun findView(id: Int): View = requireViewById(id)

    fun requireRootView(): View = rootView

    /**
     * Only REQUEST_LOCATION is handled. The asked flag is recorded whether or not permission was
     * granted; on a grant the location service starts and LocationActivity opens with the stamp
     * location type, and on a denial nothing more happens.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_LOCATION) {
            PermissionHelper.PermissionChecker.setLocationAskedFlag(requireActivity())
            if (PermissionHelper.PermissionChecker.hasLocationPermission(requireActivity())) {
                LocationService.ServiceStarter.start(requireActivity())
                if (requestCode == REQUEST_LOCATION) {
                    LocationActivity.LocationLauncher.launch(
                        requireActivity(), intentLauncher,
                        StampSettings.getInstance(requireActivity()).stampLocationType, 24
                    )
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Reloads the media list each time the page stops; a detached fragment has no context and
        // skips the reload.
        context?.let { refreshMedia(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(Strings.decode("", ""), savedSource)
        outState.putString(Strings.decode("", ""), savedReferrer)
    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun initViews(savedState: Bundle?) {
        // On first creation savedState is null, so both fields stay null.
        savedSource = savedState?.getString(Strings.decode("", ""))
        savedReferrer = savedState?.getString(Strings.decode("", ""))

        // The fragment is the lifecycle owner, so emissions stop when it is destroyed; the banner
        // shows only while the value is false. setupViews also sets the banner from
        // isSubscriptionMissing, so whichever runs later decides until the next emission. The
        // onListUpdated assignment below replaces any earlier callback and captures this fragment.
        IapManager.removeAdsState.observe(this) { hasTrial ->
            homeFrameLayout.isVisible = !hasTrial
        }
        // Shows the newest photo and video as thumbnails, and the counts, whenever the file list changes
        FileHelper.onListUpdated = { images, source ->
            HomeAction(this, 0).invoke(images, source)
            FileHelper.lastPhotoPath?.let { path ->
                Glide.with(requireContext())
                    .load(path)
                    .centerCrop().error(R.drawable.about_img)
                    .into(iconView30)
            }
        }
    }

    override fun setupViews() {
        val context = context ?: return

        // Non-premium users go to the subscription screen with source "home"; premium users only
        // log "home_premium".
        homeFrameLayout.setSafeClickListener {
            if (!IapManager.isPremium()) {
                SubscribeActivity.start(context, "home")
            } else {
                trackHomeEvent("home_premium")
            }
        }

        // view icon
        buttonIcon.setDefaultThrottledClickListener({ System.currentTimeMillis() }) {
            trackHomeEvent("click_home")
            ActionHandler(this, 6).invoke(it)
        }

        rateGroup.setDefaultThrottledClickListener({ System.currentTimeMillis() }) {
            trackHomeEvent("home_rate")
            RatePromptHelper.RatePromptUtils.showRateDialog(requireActivity())
        }
        shareGroup.setDefaultThrottledClickListener({ System.currentTimeMillis() }) {
            trackHomeEvent("home_share")
            shareApp(requireContext())
        }

        // menu setting icon
        dashcamButton.setSafeClickListener {
            SubscribeActivity.start(context, "iap_setting")
        }

        dashcamButton2.setSafeClickListener {
            SubscribeActivity.start(context, "home_menu_billing")
        }

        dashcamButton3.setSafeClickListener {
            SubscribeActivity.start(context, "home_tips")
        }

        // tiles: camera, template, stamp, location, date format, album, discount
        viewTwister.setSafeClickListener { SwitchFunction(this, 7).invoke(it) }
        viewVintageLayout.setSafeClickListener { ActivityClickHandler(this, 2).invoke(it) }
        llStamp.setSafeClickListener { ActionFunction1(this, 5).invoke(it) }
        llMap.setSafeClickListener { HomeCallback(this, 1).invoke(it) }
        dateTile.setSafeClickListener { UiActionHandler(this, 6).invoke(it) }
        iconView30.setSafeClickListener { ViewClickHandler(this, 5).invoke(it) }
        shareIcon.setSafeClickListener { ResultHandler(this, 6).invoke(it) }
        panel.setSafeClickListener { SettingsCallback(this, 4).invoke(it) }

        // Hides the banner when the subscription is missing, overriding the observer's last value
        // until it emits again.
        homeFrameLayout.isGone = IapManager.isSubscriptionMissing()

        applyStatusBarInsets(findView(R.id.statusBarSpacer))

        // Capitalises only the first character with the default locale, for example "vintage
        // camera" becomes "Vintage camera"; an empty string is left as it is.
        var title = getString(R.string.vintage_camera)
        if (title.isNotEmpty()) {
            title = title.replaceFirstChar { char ->
                if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
            }
        }
        tvAllFilter.text = title

        val textView = findView(R.id.tvBottomDrawableLabel) as TextView
        // The listener removes itself on its first call, so the gradient and end drawable are
        // applied once, after the label has been laid out.
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                textView.applyTextGradient(
                    Color.parseColor(Strings.decode("", "")),
                    Color.parseColor(Strings.decode("", ""))
                )
                // Right-to-left languages get a different end drawable, and the relative compound
                // drawable call places it at the end side for either direction.
                val drawableRes = if (LanguageUtil.isRtlLanguage(context)) {
                    R.drawable.wallpaperpremiumcat
                } else {
                    R.drawable.wallpaperpremiumcats
                }
                val end = ResourcesCompat.getDrawable(context.resources, drawableRes, context.theme)
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds( /* start = */null, /* top = */null,  /* end = */end,  /* bottom = */null)
            }
        })

        try {
            // The last language in the list needs extra space below the label
            val lang = LanguageUtil.getSelectedIndex(context)
            // Adds the bottom margin only when the selected index is the last position, for
            // example index 9 of 10 names. Any exception here is printed and setup continues.
            if (lang == LanguageUtil.getLanguageNames().size - 1) {
                val view = findView(R.id.menuTitleImageView20) as TextView
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = context.resources.getDimension(R.dimen.language_padding).toInt()
                view.layoutParams = params
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val isRtl = LanguageUtil.isRtlLanguage(requireContext())
        // Turns six arrow icons by 180 degrees for right-to-left languages; left-to-right leaves
        // their rotation untouched.
        if (isRtl) {
            // Mirror arrow drawables for right-to-left languages
            findView(R.id.iconView10).rotation = 180f
            findView(R.id.iconView3).rotation = 180f
            findView(R.id.iconView5).rotation = 180f
            findView(R.id.iconView7).rotation = 180f
            findView(R.id.iconView4).rotation = 180f
            findView(R.id.iconView6).rotation = 180f
        }

        // The flag is set in both directions, so a left-to-right language clears it; invalidate
        // redraws the views with the new value.
        ivLeftCamera.mirrored = isRtl
        ivLeftCamera.invalidate()
        ivRightCamera.mirrored = isRtl
        ivRightCamera.invalidate()

        // Tile heights are pinned before the premium views are arranged; refreshPremiumViews may
        // schedule another pass through setupTexts.
        setupLayoutFixes()
        refreshPremiumViews()
    }

    /**
     * Runs each time the page becomes visible. An exception in any step prints its stack trace and
     * skips the remaining steps.
     */
    override fun onBecomeVisible() {
        try {
            trackHomeEvent(Strings.decode("", ""))
            if (purchaseViewModel.discountState.value.isDiscountTime) {
                EventValidator.logEvent(requireContext(), "iap_purchase", Strings.decode("", ""))
            }
            refreshMedia(requireContext())
            val activity = activity
            // The new-user event is logged only when the host is HomeActivity and its launch
            // intent carries NEW_USER_EXTRA as true.
            if (activity is HomeActivity && activity.intent.getBooleanExtra(HomeActivity.NEW_USER_EXTRA, false)) {
                val event = Strings.decode("", "")
                EventValidator.logEvent(requireContext(), "newuser", event)
            }
            setupLayoutFixes()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Changing the discount texts can change heights, so the tile fixes run again after the top
     * container's next layout.
     */
    private fun setupTexts() {
        requireContext().setDiscountTexts(bigSaleVip, perWeek)
        topContainer.runOnNextLayout {
            setupLayoutFixes()
        }
        // The !! throws if the panel lacks the label; refreshPremiumViews catches that and prints
        // it.
        val label = panel.findViewById<TextView>(R.id.home_panel_label)!!
        label.runOnNextLayout {
            label.requestLayout()
        }
    }

    /**
     * The flag selects between two sets of text colour, promo icon and button background.
     */
    private fun applyTheme(discountActive: Boolean) {
        val tvUnderneath = findView(R.id.menuTitleImageView20) as TextView
        val promoIcon = findView(R.id.home_promo_icon) as ImageView
        val buttonBg = findView(R.id.btn_promo) as ImageView
        val context = requireContext()
        val bgThemeRes = if (discountActive) R.drawable.premiumbuttontheme else R.drawable.premiumbuttontheme2
        tvUnderneath.setTextColor(context.getColor(if (discountActive) R.color.premium_text_color else R.color.black))
        promoIcon.setImageDrawable(context.getDrawable(if (discountActive) R.drawable.home_promo_icon_discount else R.drawable.home_promo_icon_normal))
        buttonBg.setBackgroundResource(bgThemeRes)
    }

    /**
     * doOnPreDraw runs once, before the next draw, when all five tile texts have measured sizes; a
     * missing view or a failed cast is caught and printed.
     */
    private fun setupLayoutFixes() {
        try {
            val first = findView(R.id.home_tile_text_1) as TextView
            first.doOnPreDraw {
                first.fitHeightToMeasured()
                (findView(R.id.home_tile_text_2) as TextView).fitHeightToMeasured()
                (findView(R.id.home_tile_text_3) as TextView).fitHeightToMeasured()
                (findView(R.id.home_tile_text_4) as TextView).fitHeightToMeasured()
                (findView(R.id.home_tile_text_5) as TextView).fitHeightToMeasured()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A measured height of zero, as for a view not yet measured, leaves the height unchanged;
     * reassigning layoutParams asks for a new layout either way.
     */
    private fun TextView.fitHeightToMeasured() {
        val lp = layoutParams as ViewGroup.MarginLayoutParams

        if (measuredHeight > 0) {
            lp.height = measuredHeight
        }
        layoutParams = lp
    }

    /**
     * Outside discount time the panel is hidden and nothing else changes. During discount time two
     * icons become invisible but keep their space, the flare icon is set to the numpadBtnWidth
     * size in both directions, and iconView20 gets matching start and top margins before texts and
     * theme are applied. It never shows the panel itself; setDiscountVisible does.
     */
    private fun refreshPremiumViews() {
        try {
            val isDiscountTime = purchaseViewModel.discountState.value.isDiscountTime
            if (!isDiscountTime) {
                panel.isGone = true
                return
            }

            iconView29.isInvisible = true
            iconView31.isInvisible = true
            // Icon toggle
            iapImageView28.setImageResource(R.drawable.baseline_flare_24)
            iapImageView28.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                width = resources.getDimension(R.dimen.numpadBtnWidth).toInt()
                height = resources.getDimension(R.dimen.numpadBtnWidth).toInt()
            }
            iconView20.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = resources.getDimension(R.dimen.splashAnimationPadding).toInt()
                topMargin =  resources.getDimension(R.dimen.splashAnimationPadding).toInt()
            }
            requireContext().applyDirectionalBackground(iapImageView28, constraintLayoutActionBarVip)
            setupTexts()
            applyTheme(purchaseViewModel.discountState.value.isDiscountTime)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /** Reads the stamped photos and videos again; the list reaches the page through FileHelper.onListUpdated. */
    private fun refreshMedia(context: android.content.Context) {
        // The job belongs to lifecycleScope, so it is cancelled when the fragment's lifecycle is
        // destroyed; the notifier runs on the main thread because it leads to view updates.
        lifecycleScope.launchOnIO {
            val images = FileHelper.queryMediaFiles(context)
            withContext(Dispatchers.Main) { LastPhotoNotifier(images).run() }
        }
    }

    /** Shows or hides the discount panel. */
    fun setDiscountVisible(show: Boolean) {
        // Only toggles visibility; the panel's contents are arranged by refreshPremiumViews.
        panel.isGone = !show
    }

    /** Lays out the discount panel while the countdown runs. */
    fun startDiscountCountdown() {
        // Takes the early hide path when the discount state is no longer active.
        refreshPremiumViews()
    }

    companion object {
        const val PAGE_INDEX = 0
        /**
         * Matched in onRequestPermissionsResult; other request codes are ignored.
         */
        private const val REQUEST_LOCATION = 1400

        /**
         * JvmField exposes this mutable value as a plain static field shared by all instances.
         */
        @JvmField
        var initialMode = 0

        const val INIT_MARKER = 0

        /**
         * Uses the application context, so it works without an attached fragment. UserPrefs is
         * initialised on every call before the group is read. For example, event "click_home" with
         * group "b" is logged as "click_home_b" under "home_page".
         */
        fun trackHomeEvent(event: String) {
            val context = AppContextHolder.appContext
            UserPrefs.init(AppContextHolder.appContext)
            val eventNameWithGroup = "${event}_${UserPrefs.getUserGroup()}"

            EventValidator.logEvent(context, "home_page", eventNameWithGroup)
        }

        /**
         * Forwards unchanged, so click events get the same group suffix.
         */
        fun trackClick(event: String) {
            trackHomeEvent(event)
        }
    }
}
