package timestamp.geotag.camera.gpsmapcamera.page.stamp

import app.base.TimedPageActivity
import common.InsetsController
import common.Strings
import app.address2.InsetsListener
import app.address2.LocationAdapter
import app.address2.LocationTouchListener
import app.address.DialogUtils
import app.address.LocationAddressCache
import app.address.LocationAddressCache.LocationAddressVo
import app.address.LocationChecker
import app.address.PermissionChecker
import language.LanguageUtil
import result.ResultLauncher
import services.ServiceInitializer
import tracking.LocationInitializer
import view.tree.Api26InsetsController
import view.tree.Api30InsetsController
import view.tree.Api35InsetsController
import view.tree.DecorViewHolder
import view.tree.LegacyInsetsController
import viewtree.ViewInsetsSupport
import viewtree.getFirstView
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
            when (msg.what) {
                LOCATION_CHANGE -> {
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
    private val closeButton: Lazy<ImageView> = lazy {
        findViewById(R.id.closeButton)
    }
    private val statusBarView: Lazy<View> = lazy {
        findViewById(R.id.statusBarView)
    }
    private val defaultLocationName: Lazy<String> = lazy {
        getString(R.string.map_location_default_name)
    }
    private val initialLocation: Lazy<String?> = lazy {
        LocationAddressCache.getSavedAddressType(this)
    }
    private val adapter: Lazy<LocationAdapter> = lazy {
        LocationAdapter(this)
    }

    private var currentLocation: String? = null
    private var hasChanged: Boolean = false
    private var lastIndex = -1
    private var currentIndex = -1
    override fun getLayoutId(): Int = R.layout.activity_location
    override fun getPageEventId(): String = Strings.decode("", "")

    override fun configureSystemBars(isDark: Boolean) {
        val decorView = window.decorView
        val contentView = decorView.findViewById<ViewGroup>(android.R.id.content)
        if (contentView == null) return

        val rootView = contentView.getFirstView()

        val decorViewHolder = DecorViewHolder(decorView)
        val sdkInt = Build.VERSION.SDK_INT
        val insetsController: InsetsController = if (sdkInt >= 35) {
            Api35InsetsController(window, decorViewHolder)
        } else if (sdkInt >= 30) {
            Api30InsetsController(window, decorViewHolder)
        } else if (sdkInt >= 26) {
            Api26InsetsController(window, decorViewHolder)
        } else {
            LegacyInsetsController(window, decorViewHolder)
        }
        insetsController.applyAppearance()

        // 根布局根据系统栏的 insets 调整
        ViewInsetsSupport.ListenerApi.setOnApplyWindowInsetsListener(rootView, InsetsListener(isDark, this))
        ViewInsetsSupport.InsetsApi.requestApplyInsets(rootView)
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
        findViewById<View>(R.id.toolbarActionBtn).setOnClickListener { confirmDiscardOrExit() }
        currentLocation = initialLocation.value
        refreshLocationList()
        getRecyclerView().adapter = adapter.value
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
                getTrackerView().post { getTrackerView().requestLayout() }
            }

            override fun onSwipeDown() {
                getTrackerView().post { getTrackerView().requestLayout() }
            }
        })

        closeButton.value.setOnClickListener { confirmDiscardOrExit() }
    }

    override fun handleBack() {
        confirmDiscardOrExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            getTrackerView().onCreate(savedInstanceState)
            LocationInitializer.init(this)
            ServiceInitializer.init(this)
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
        if (PermissionChecker.hasLocationPermission(this)) {
            LocationService.start(this)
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

    fun returnLocationResult() {
        if (currentLocation != null) {
            LocationAddressCache.saveAddressType(this, currentLocation!!)
        }
        val intent = Intent().apply {
            putExtra(Strings.decode("", ""), currentLocation)
        }
        setResult(LOCATION_ADDRESS_OK, intent)
    }

    fun confirmDiscardOrExit() {
        if (!TextUtils.equals(currentLocation, initialLocation.value)) {
            DialogUtils.showConfirmDialog(this, { finish() }, {})
        } else {
            finish()
        }
    }

    fun refreshLocationList() {
        val addresses = mutableListOf<LocationAddressVo>()
        addresses.add(LocationAddressVo(defaultLocationName.value, ""))

        val list = ArrayList<LocationAddressVo>(LocationAddressCache.addressVos)
        java.util.Collections.reverse(list)
        addresses.addAll(list)

        adapter.value.items.clear()
        adapter.value.items.addAll(addresses)

        adapter.value.notifyDataSetChanged()

        if (adapter.value.items.size <= 1) {
            // 还没有地址时，1秒后再刷新一次列表
            locationHandler.sendEmptyMessageDelayed(ADDRESS_CHANGE, 1000)
        }
    }

    companion object LocationLauncher {
        const val ADDRESS_CHANGE: Int = 11
        private const val LOCATION_CHANGE: Int = 10

        const val LOCATION_ADDRESS_OK: Int = 203

        fun launch(
            context: Activity,
            activityResultLauncher: ResultLauncher<Intent>,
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
