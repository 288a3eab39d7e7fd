/*
 * Hosts the two main tabs as fragments that are added once to one container and switched by hide
 * and show, so each tab keeps its state. Every start method in the companion builds its intent
 * through one helper that reuses a running instance. initViews adds the fragments, restores the
 * tab and turns the permission and discount view models' effects into dialogs; for a new user it
 * then runs three after-guide checks in a fixed order. initListeners starts the discount countdown
 * job and onDestroy cancels it; discountModel's state must be a DiscountTimeState wherever it is
 * cast.
 */
package timestamp.geotag.camera.gpsmapcamera.page.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.action.ActivityEventHandler
import app.address.PermissionHelper
import app.address.cancelQuietly
import app.address.launchOnIO
import app.address.launchOnMain
import app.base.BaseActivity
import app.core2.EventValidator
import app.discount.DiscountCardDialog
import app.discount.HomeFragment
import app.discount.SettingsFragment
import app.discount.SettingsViewModel
import app.discount.WidgetGuideCheckJob
import app.discount.startTimer
import app.home.HomeEvent
import app.permission.PermissionUiEffect
import app.strings.Strings
import dialog.PermissionSettingDialogFragment
import discount.DiscountEffect
import discount.DiscountTimeState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import page.viewmodel.PermissionViewModel
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import timestamp.geotag.camera.gpsmapcamera.page.widget.WidgetGuideActivity

/** Tab host of the app: tab 0 Home ([HomeFragment]), tab 1 Settings ([SettingsFragment]). */
class HomeActivity : BaseActivity(), PermissionSettingDialogFragment.ResultCallback {

    /**
     * Time of the last tap on the home tab button, set in initListeners.
     */
    @JvmField
    var lastClickTime = 0L

    /**
     * Time of the last tap on the settings tab button, set in initListeners.
     */
    @JvmField
    var lastCheckTime = 0L

    /**
     * Set by showProDialogAfterGuide before the discount card shows, so later calls return early;
     * nothing in this class clears it.
     */
    @JvmField
    var pendingDialog = false

    /**
     * Countdown job from initListeners; cancelled before a new one starts and in onDestroy, so at
     * most one runs per instance.
     */
    var discountJob: Job? = null
    var elapsedMillis = 0L
    var progressDialog: DiscountCardDialog? = null
    /**
     * -1 until selectTab first succeeds; after that it is only 0 or 1, and onSaveInstanceState
     * saves it under EXTRA_TAB.
     */
    var currentTab = -1
    val interstitialAd = InterstitialSlot()

    /**
     * Both view models are scoped to this activity, so getHomeViewModel and getPageViewModel hand
     * out the same instances.
     */
    private val permissionModel: PermissionViewModel by viewModels()
    private val discountModel: SettingsViewModel by viewModels()

    /** Interstitial shown from the home tiles; ads never load here, so showing does nothing. */
    class InterstitialSlot {
        var lastTriggerTime = 0L

        fun show(activity: Activity, tag: String, placement: Any?) {
        }
    }

    /**
     * Named companion: LAUNCHER and launcher both return this object, so every caller reaches the
     * same start methods.
     */
    companion object Launcher {
        @JvmField
        val LAUNCHER: Launcher = this

        /**
         * Boolean extra that initViews reads back; true runs the after-guide checks.
         */
        @JvmField
        val NEW_USER_EXTRA: String = Strings.decode("", "")

        @JvmField
        val AD_PLACEMENT: String = Strings.decode("", "")

        private val EXTRA_FROM: String = Strings.decode("", "")
        private val EXTRA_SOURCE: String = Strings.decode("", "")
        private val EXTRA_TAB: String = Strings.decode("", "")
        private val TAG_HOME: String = Strings.decode("", "")

        val launcher: Launcher
            get() = this

        /**
         * CLEAR_TOP with SINGLE_TOP removes activities above a running HomeActivity and gives the
         * intent to that instance instead of creating another one.
         */
        private fun startIntent(context: Context, intent: Intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity, such as the application or a service.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** Opens Home; [from] tells where the user came from (4 subscribe/guide, 6 editors/widget). */
        fun start(context: Context, from: Int) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_FROM, from)
            startIntent(context, intent)
        }

        /**
         * Puts the source string and the new-user flag on the intent; this overload sets no from
         * extra.
         */
        fun start(context: Context, source: String?, newUser: Boolean) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(NEW_USER_EXTRA, newUser)
            startIntent(context, intent)
        }

        fun launch(context: Context) {
            // from 0 is the plain entry; open and openTab below make the same call under other
            // names.
            start(context, 0)
        }

        fun open(context: Context, from: Int) {
            start(context, from)
        }

        fun openTab(context: Context, from: Int) {
            start(context, from)
        }

        fun startDefault(launcher: Launcher, context: Context, from: Int) {
            launcher.start(context, from)
        }
    }

    fun getHomeViewModel(): PermissionViewModel = permissionModel

    fun getPageViewModel(): SettingsViewModel = discountModel

    fun getAdContainer(): ViewGroup = findViewById(R.id.adContainer)

    override fun getLayoutId(): Int = R.layout.activity_home

    override fun initViews(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        // After recreation the FragmentManager restores both fragments, so they are added only
        // when no HomeFragment exists; adding them again would stack duplicates.
        if (fm.fragments.none { it is HomeFragment }) {
            // commitNow rather than commit: selectTab looks the fragments up at once and would
            // return early if the transaction were still pending.
            fm.beginTransaction()
                .add(R.id.container, HomeFragment(), TAG_HOME)
                .add(R.id.container, SettingsFragment())
                .commitNow()
        }
        // A first start, or a saved -1, falls back to home.
        selectTab(savedInstanceState?.getInt(EXTRA_TAB, 0) ?: 0)
        // Collects for the whole life of lifecycleScope; any effect other than
        // ShowPermissionSettingDialog is ignored.
        lifecycleScope.launch {
            permissionModel.effect.collect { effect ->
                if (effect is PermissionUiEffect.ShowPermissionSettingDialog) {
                    ActivityEventHandler(this@HomeActivity, 5)
                        .invoke(HomeEvent.ShowSettingDialog(effect.permissionType, effect.dismissPermissionDialogOnConfirm))
                }
            }
        }
        // the settings tab's remove-ads row, while the discount runs, asks for the discount card
        lifecycleScope.launch {
            // Each ClosedEffect opens a fresh discount card.
            discountModel.effect.collect { if (it is DiscountEffect.ClosedEffect) DiscountCardDialog(this@HomeActivity) {}.show() }
        }
        // Only the start(context, source, newUser) overload sets this extra.
        if (intent.getBooleanExtra(NEW_USER_EXTRA, false)) {
            // One coroutine keeps the order: the location check, then the widget guide, which
            // suspends on WidgetGuideCheckJob, then the discount card.
            lifecycleScope.launchOnMain {
                checkShowPermissionDialogAfterGuide()
                checkShowWidgetGuideDialog()
                showProDialogAfterGuide()
            }
        }
    }

    override fun initListeners() {
        findViewById<View>(R.id.home).setOnClickListener {
            lastClickTime = System.currentTimeMillis()
            selectTab(0)
            logEvent(Strings.decode("", ""))
        }
        findViewById<View>(R.id.btnSetting).setOnClickListener {
            lastCheckTime = System.currentTimeMillis()
            selectTab(1)
            logEvent(Strings.decode("", ""))
        }
        updateDiscountUi()
        // The cast throws if the state value is not a DiscountTimeState.
        if ((discountModel.discountState.value as DiscountTimeState).isDiscountTime) {
            discountJob?.cancelQuietly()
            // The timer runs on IO inside lifecycleScope and is cancelled in onDestroy.
            discountJob = lifecycleScope.launchOnIO { startTimer() }
        }
    }

    /** Answer to the tiles' permission requests (code 1555): go on when granted, else offer the settings page. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1555) {
            // Counts as granted only when the array is non-empty and every entry is granted:
            // [GRANTED, DENIED] gives false, and so does an empty array from a cancelled request.
            permissionModel.goToNextAfterPermissionRequired(
                this, false, "", grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            )
        }
    }

    /** "Go to settings" of the permission dialog, which then opens the app's settings page: no open ad on return. */
    override fun onResult(allowed: Boolean) {
        // Set regardless of allowed.
        OpenAdManager.skipNextAd = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_TAB, currentTab)
    }

    override fun onDestroy() {
        // Cancelled before super so the timer stops before the views go away.
        discountJob?.cancelQuietly()
        discountJob = null
        super.onDestroy()
    }

    /** Shows tab [index] (0 home, 1 settings) and hides the other. */
    fun selectTab(index: Int) {
        val fm = supportFragmentManager
        // If either fragment is missing, the method returns without a transaction and currentTab
        // keeps its value.
        val home = fm.fragments.firstOrNull { it is HomeFragment } ?: return
        val settings = fm.fragments.firstOrNull { it is SettingsFragment } ?: return
        val transaction = fm.beginTransaction()
        // Only 1 selects settings; any other index, such as -1 or 5, shows home.
        if (index == 1) {
            transaction.hide(home).show(settings)
        } else {
            transaction.hide(settings).show(home)
        }
        // Allowing state loss lets a tap that arrives after onSaveInstanceState switch tabs
        // without an IllegalStateException, but that switch may be lost on restore.
        transaction.commitAllowingStateLoss()
        currentTab = if (index == 1) 1 else 0
        // The bottom bar highlight follows currentTab: 0 selects the first icon and 1 the right
        // one.
        findViewById<ImageView>(R.id.mi_select_first).isSelected = currentTab == 0
        findViewById<ImageView>(R.id.mi_right).isSelected = currentTab == 1
    }

    fun setHeaderText(text: String) {
        // Writes the same view that updateDiscountUi fills, without changing its visibility.
        findViewById<TextView>(R.id.tv_discount).text = text
    }

    /** Shows the countdown header while the discount runs. */
    fun updateDiscountUi() {
        val state = discountModel.discountState.value as DiscountTimeState
        // The text is set even while the view is hidden.
        findViewById<TextView>(R.id.tv_discount).visibility = if (state.isDiscountTime) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_discount).text = state.discountTime
    }

    fun refreshNativeAd() {
        // Only hides the loading placeholder.
        findViewById<LinearLayout>(R.id.containerLoading).visibility = View.GONE
    }

    fun logEvent(event: String) {
        // All events of this screen share the home_page category.
        EventValidator.logEvent(this, "home_page", event)
    }

    /** After the guide: asks for camera and location when they are missing. */
    fun checkShowPermissionDialogAfterGuide() {
        // Only the location permission is checked; when it is granted, no dialog shows.
        if (!PermissionHelper.PermissionChecker.hasLocationPermission(this)) {
            BottomDialogFragment().show(supportFragmentManager, Strings.decode("", ""))
        }
    }

    /** After the guide: opens the widget how-to once. */
    suspend fun checkShowWidgetGuideDialog() {
        // false from the job means the guide is due, and it opens as a separate activity.
        if (!WidgetGuideCheckJob().invoke()) {
            startActivity(Intent(this, WidgetGuideActivity::class.java))
        }
    }

    /** After the guide: offers the discount card when the discount runs and nothing is bought. */
    fun showProDialogAfterGuide() {
        // The cast throws for any state type other than DiscountTimeState.
        if (!(discountModel.discountState.value as DiscountTimeState).isDiscountTime || pendingDialog) {
            return
        }
        pendingDialog = true
        val dialog = DiscountCardDialog(this, true) {}
        dialog.setOnDismissListener(app.discount.ActivityDismissListener(this))
        // progressDialog keeps the shown card; the dismiss listener receives this activity.
        progressDialog = dialog
        dialog.show()
    }
}
