/*
 * Shows a map tracker view and a selectable list of cached addresses, and returns the chosen
 * address type. A main-looper handler drives two loops. `LOCATION_CHANGE` pushes the last cached
 * location to the map every 3 s; it starts 2 s after `onStart` and stops in `onStop`.
 * `ADDRESS_CHANGE` rebuilds the list, and `refreshLocationList` reschedules it every second while
 * only the default entry exists. Selecting a row in the adapter sets `currentLocation`.
 * `confirmDiscardOrExit` compares that value with `initialLocation`, and `returnLocationResult`
 * saves it and sets result 203. Each lifecycle callback is forwarded to the tracker view inside a
 * try/catch, so a map error is printed rather than thrown.
 */
package timestamp.geotag.camera.gpsmapcamera.page.stamp

import app.base.TimedPageActivity
import app.strings.Strings
import app.base.WindowInsetsApplier
import app.address2.LocationAdapter
import app.address2.LocationTouchListener
import app.address.ClickDispatcher
import app.address.DialogUtils
import app.address.LocationAddressCache
import app.address.LocationAddressCache.LocationAddressVo
import app.address.LocationChecker
import app.address.PermissionHelper.PermissionChecker
import app.integrity.SignatureVerifier
import app.integrity2.IntegrityChecker
import language.LanguageUtil
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.ArrayList
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.service.LocationService
import timestamp.geotag.camera.gpsmapcamera.view.LocationTouchRecyclerView
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView

class LocationActivity : TimedPageActivity() {
    private val locationHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // All messages are removed in `onDestroy`, so neither loop outlives the activity.
            when (msg.what) {
                LOCATION_CHANGE -> {
                    // With no cached location yet, the map is left as is but the poll still
                    // reschedules.
                    val curLocation: Location? = LocationAddressCache.lastLocation
                    if (curLocation != null) {
                        getTrackerView().setLocation(curLocation, true)
                    }

                    sendEmptyMessageDelayed(LOCATION_CHANGE, 3000)
                }

                ADDRESS_CHANGE -> {
                    refreshLocationList()
                }
            }
        }
    }
    private val recyclerView: Lazy<LocationTouchRecyclerView> = lazy {
        findViewById(R.id.addressRecyclerView)
    }
    private val trackerView: Lazy<LocationTrackerView> = lazy {
        findViewById(R.id.addressTrackerView)
    }
    val closeButton: Lazy<ImageView> = lazy {
        findViewById(R.id.closeButton)
    }
    private val statusBarView: Lazy<View> = lazy {
        findViewById(R.id.statusBarView)
    }
    private val defaultLocationName: Lazy<String> = lazy {
        getString(R.string.map_location_default_name)
    }
    val initialLocation: Lazy<String?> = lazy {
        app.settings.StampSettings.getInstance(this).stampLocationType
    }
    /**
     * The selected row is the cached address for the stored type; when that lookup returns empty,
     * the default name is used. The row callback records the tapped type in `currentLocation`.
     */
    private val adapter: Lazy<LocationAdapter> = lazy {
        LocationAdapter(
            LocationAddressCache.getAddressByType(initialLocation.value ?: "").ifEmpty { defaultLocationName.value }
        ) { _, type -> currentLocation = type }
    }

    /**
     * Seeded from `initialLocation` in `initListeners`, so no change is reported until the user
     * picks a row.
     */
    var currentLocation: String? = null
    var hasChanged: Boolean = false
    var lastIndex = -1
    var currentIndex = -1
    override fun getLayoutId(): Int = R.layout.activity_location
    override fun getPageEventId(): String = Strings.decode("", "")

    override fun configureSystemBars(isDark: Boolean) {
        val decorView = window.decorView
        val contentView = decorView.findViewById<ViewGroup>(android.R.id.content)
        // Returns without changing system bars if the content container is absent.
        if (contentView == null) return

        val rootView = contentView.getChildAt(0)

        val insetsController = WindowCompat.getInsetsController(window, decorView)
        // Hidden system bars can be revealed temporarily by swiping.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // 根布局根据系统栏的 insets 调整
        ViewCompat.setOnApplyWindowInsetsListener(rootView, WindowInsetsApplier(isDark, 0))
        // Asks for insets to be dispatched again so the listener set just above takes effect right
        // away.
        ViewCompat.requestApplyInsets(rootView)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBarViewHeight(statusBarView.value)
    }

    override fun initListeners() {
        findViewById<View>(R.id.addressMapArea).setOnTouchListener(LocationTouchListener())
        val backImge = findViewById<View>(R.id.btnBackImage)
        val isRtl = LanguageUtil.isRtlLanguage(this)
        backImge.rotation = if (isRtl) 180f else 0f
        backImge.setOnClickListener { confirmDiscardOrExit() }
        findViewById<View>(R.id.toolbarActionBtn).setOnClickListener(ClickDispatcher(this, 4))
        // Set before the list is built so that the discard check starts out unchanged.
        currentLocation = initialLocation.value
        // Fills the adapter before it is attached; `adapter.value` is created here on first
        // access.
        refreshLocationList()
        getRecyclerView().adapter = adapter.value
        // Stays 0, the default entry, when no item's address matches the selected one; with
        // duplicates, the last match wins.
        var foundIndex = 0
        adapter.value.items.forEachIndexed { index, address ->
            if (TextUtils.equals(address.address, adapter.value.selectedAddress)) {
                foundIndex = index
            }
        }
        getRecyclerView().scrollToIndex(foundIndex)
        getRecyclerView().setOnListLayoutAnimationListener(object :
            LocationTouchRecyclerView.ListLayoutAnimationListener {
            override fun onSwipeUp() {
                // The layout request is posted so it runs after the list finishes its own swipe
                // layout.
                getTrackerView().post { getTrackerView().requestLayout() }
            }

            override fun onSwipeDown() {
                getTrackerView().post { getTrackerView().requestLayout() }
            }
        })

        closeButton.value.setOnClickListener { confirmDiscardOrExit() }
    }

    override fun onBackAction() {
        confirmDiscardOrExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Receives the saved state that `onSaveInstanceState` wrote for the map view.
            getTrackerView().onCreate(savedInstanceState)
            SignatureVerifier.verifySignature(this)
            IntegrityChecker.verifySignature(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            getTrackerView().clearMap()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        locationHandler.removeCallbacksAndMessages(null)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            getTrackerView().onLowMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            getTrackerView().onPause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            if (getTrackerView() != null) {
                getTrackerView().onResume()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The location service starts only when permission is already granted; the
        // enabled-location check runs on every resume either way.
        if (PermissionChecker.hasLocationPermission(this)) {
            LocationService.ServiceStarter.start(this)
        }

        LocationChecker.checkLocationEnabled(this, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            getTrackerView().onSaveInstanceState(outState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            getTrackerView().onStart()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        locationHandler.removeMessages(LOCATION_CHANGE)
        // Removing first keeps repeated starts from queueing more than one poll.
        locationHandler.sendEmptyMessageDelayed(LOCATION_CHANGE, 2000)
    }

    override fun onStop() {
        super.onStop()
        try {
            getTrackerView().onStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        locationHandler.removeMessages(LOCATION_CHANGE)
    }

    /**
     * Saves the type only when one was chosen; the result extra may still be null.
     */
    fun returnLocationResult() {
        if (currentLocation != null) {
            LocationAddressCache.saveAddressType(this, currentLocation!!)
        }
        val intent = Intent().apply {
            putExtra(Strings.decode("", ""), currentLocation)
        }
        // Sets result 203 without finishing the activity.
        setResult(LOCATION_ADDRESS_OK, intent)
    }

    fun confirmDiscardOrExit() {
        // `TextUtils.equals` treats two nulls as equal, so a null initial type with no selection
        // exits without a dialog.
        if (!TextUtils.equals(currentLocation, initialLocation.value)) {
            DialogUtils.showConfirmDialog(this, { finish() }, {})
        } else {
            finish()
        }
    }

    fun refreshLocationList() {
        val addresses = mutableListOf<LocationAddressVo>()
        // The default entry always comes first and carries an empty type.
        addresses.add(LocationAddressVo(defaultLocationName.value, ""))

        val list = ArrayList<LocationAddressVo>(LocationAddressCache.addressVos)
        // Cached addresses appear in reverse cache order: a cache of [A, B, C] gives [default, C,
        // B, A].
        java.util.Collections.reverse(list)
        addresses.addAll(list)

        adapter.value.items.clear()
        adapter.value.items.addAll(addresses)

        adapter.value.notifyDataSetChanged()

        // A size of 1 means only the default entry is present, so the list is rebuilt again after
        // 1 s until addresses arrive.
        if (adapter.value.items.size <= 1) {
            // 还没有地址时，1秒后再刷新一次列表
            locationHandler.sendEmptyMessageDelayed(ADDRESS_CHANGE, 1000)
        }
    }

    companion object LocationLauncher {
        const val ADDRESS_CHANGE: Int = 11
        private const val LOCATION_CHANGE: Int = 10

        const val LOCATION_ADDRESS_OK: Int = 203

        /**
         * Starts this activity through the given launcher with the initial location and an
         * entry-type extra.
         */
        fun launch(
            context: Activity,
            activityResultLauncher: ActivityResultLauncher<Intent>,
            initialLocation: String?,
            requestCode: Int
        ) {
            val entryType = Strings.decode("", "")
            val intent = Intent(context, LocationActivity::class.java).apply {
                putExtra(Strings.decode("", ""), initialLocation)
                putExtra(Strings.decode("", ""), entryType)
            }
            activityResultLauncher.launch(intent)
        }
    }

    fun getRecyclerView(): LocationTouchRecyclerView {
        return recyclerView.value
    }

    fun getTrackerView(): LocationTrackerView {
        return trackerView.value
    }
}
