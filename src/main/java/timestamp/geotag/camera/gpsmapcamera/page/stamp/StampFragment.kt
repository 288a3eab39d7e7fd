/*
 * Hosts the stamp options screen. It builds a StampSettings from the host activity or saved state,
 * gives StampContentsView a StampInfoBase helper for the live preview, and fills a RecyclerView
 * with option rows whose click handlers call back into this fragment. Behaviour depends on the
 * host: EditStampActivity supplies its own settings and data source and has Storage persistence
 * turned off until onDestroy, while MainActivity receives the settings as its camera stamp info.
 * Permission results toggle the coordinate, altitude or map options, write them to Storage and
 * rebuild the list through refreshOptionList. The preview's refresh message is posted in onResume
 * and removed in onPause.
 */
package timestamp.geotag.camera.gpsmapcamera.page.stamp

import actions.LogoClickHandler
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.TimedFragment
import app.callback.ComponentAccessor
import app.callback.LazyResourceFactory
import app.callback.LazyStyleFactory
import app.callback.PaintAndTextResolver
import app.callback.ResourceAccessor
import app.discount.ActionHandler
import app.discount.ClickListener2
import app.discount.ShareClickHandler
import app.discount.StampToggleHandler
import app.discount.ViewClickHandler
import app.discount.WidgetGuideClickHandler2
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.settings2.DateFormats
import dialog.PermissionSettingDialogFragment
import app.address.LocationAddressCache
import app.address.PermissionHelper.PermissionChecker
import app.base.WindowInsetsApplier
import app.camera.support.TryInitMapFragmentJob
import language.LanguageUtil
import ui.listeners.ClickDispatcher
import app.permission.PermissionResult
import app.dialog.BasePopupPanel
import app.settings.AppState
import app.settings.StampSettings as Storage
import app.callbacks2.StampRenderer
import app.stampinfo.StampSettings
import app.stamp.StampInfoBase
import app.address2.StampBackgroundVo
import app.address2.StampClickListener
import app.address2.StampClickListener2
import app.address2.StampContentsAdapter
import app.address2.StampContentsItem
import app.address2.StampItem
import app.address2.StampLogoToggleListener
import app.address2.StampLogoVo
import app.address2.StampNewClickListener
import app.address2.StampAlignmentVo
import app.address2.StampTextColorVo
import app.address2.StampTitleItemVo
import app.address2.StampTouchBlocker
import app.model.AnchorSide
import app.model.StampPosition
import app.strings.Strings
import weather.WeatherHelper
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Locale
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.service.LocationService
import timestamp.geotag.camera.gpsmapcamera.view.StampContentsView

class StampFragment : TimedFragment() {
    companion object {
        /**
         * Argument key read in initViews as a Long of epoch milliseconds.
         */
        val KEY_DATE: String = Strings.decode("", "")
        val KEY_NEW_STAMP: String = Strings.decode("", "")
    }

    /**
     * Popup panel that is dismissed once the photo picker has been started from
     * handlePermissionResult.
     */
    @JvmField var listener: BasePopupPanel? = null
    /**
     * Stays null unless a valid date argument was passed; when null, date labels are built from
     * the current time.
     */
    var date: Date? = null
    /**
     * Assigned in initViews only when an activity is attached; the preview helper's getDateFormat
     * reads it.
     */
    lateinit var locale: Locale
    /**
     * Location permission request codes checked in handlePermissionResult; each of the three flag
     * codes toggles one option after the grant, while REQUEST_CODE_LOCATION only starts the
     * location service.
     */
    val REQUEST_CODE_LOCATION = 400
    val REQUEST_CODE_FLAG_ONE = 401
    val REQUEST_CODE_FLAG_TWO = 402
    val REQUEST_CODE_FLAG_THREE = 403
    /**
     * Photo permission request code; it is not in the location code list, so
     * handlePermissionResult returns false for it once the photo branch has run.
     */
    @JvmField val REQUEST_CODE_PHOTO = 404
    /**
     * Lazy view properties are resolved on first access, so they can only be read once the
     * fragment's view exists.
     */
    private val arrowView: ImageView by lazy(LazyResourceFactory(this, 10) as () -> ImageView)
    @get:JvmName("rootLayoutValue")
    val rootLayout: ConstraintLayout by lazy(LazyStyleFactory(this, 12) as () -> ConstraintLayout)
    @get:JvmName("contentsViewValue")
    val contentsView: StampContentsView by lazy(ResourceAccessor(this, 16) as () -> StampContentsView)
    /**
     * Its items list is cleared and refilled as a whole on every refreshOptionList call.
     */
    val adapter = StampContentsAdapter()
    private val recyclerView: RecyclerView by lazy { requireViewById<RecyclerView>(R.id.stamp_recycler_view) }
    private val contentView: View by lazy(ComponentAccessor(this, 17) as () -> View)

    /**
     * Holds defaults until initViews replaces it; every option row, the preview helper and the
     * permission toggles read this instance.
     */
    var stampSettings = StampSettings()
    /**
     * Restored in onCreate and written in onSaveInstanceState; it selects which screen id
     * getEventScreenId reports.
     */
    var newStamp: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_stamp
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The -1 default marks a missing key, and takeIf drops it, so date stays null; for
        // example, an argument of 5000 gives Date(5000).
        arguments?.getLong(KEY_DATE, -1L)?.takeIf { it != -1L }?.let { date = Date(it) }
        val context = activity
        if (context != null) {
            // The EditStampActivity check comes first, so a saved Bundle is ignored in that host;
            // otherwise saved state wins over fresh settings.
            stampSettings = when {
                // Turns off Storage persistence while editing; onDestroy turns it back on.
                context is EditStampActivity -> { Storage.getInstance(context).persistEnabled = false; context.stampSettings }
                savedInstanceState != null -> StampSettings(context, savedInstanceState)
                else -> StampSettings(context)
            }
            locale = LanguageUtil.getCurrentLanguage(context).locale
            // In MainActivity the camera shares these settings and the camera preview is hidden
            // while this screen is open.
            if (context is MainActivity) {
                context.cameraCallback.stampInfo = stampSettings
                context.setPreviewHidden(true)
            }

            // Each data getter reads EditStampActivity's data source when hosted there and
            // LocationAddressCache otherwise; anchor, position and the non-camera canvas flag are
            // fixed for this preview.
            val helper = object : StampInfoBase(context) {
                override fun getStampCoordinateString(): String =
                    if (this@StampFragment.activity is EditStampActivity) (this@StampFragment.activity as EditStampActivity).getStampDataSource().getStampCoordinateString()
                    else LocationAddressCache.coordinates
                override fun getStampAltitude(): String =
                    if (this@StampFragment.activity is EditStampActivity) (this@StampFragment.activity as EditStampActivity).getStampDataSource().getStampAltitude()
                    else LocationAddressCache.getAltitudeText()
                override fun getOrientationType(): AnchorSide = AnchorSide.BOTTOM
                override fun getStampPosition(): StampPosition = StampPosition.LEFT_TOP
                override fun isCameraCanvas(): Boolean = false
                // Outside the editor, the cached map bitmap is used first, then the AppState
                // thumbnail; the result may be null.
                override fun getMapSnapshotBitmap(): Bitmap? =
                    if (this@StampFragment.activity is EditStampActivity) (this@StampFragment.activity as EditStampActivity).getStampDataSource().getMapSnapshotBitmap()
                    else LocationAddressCache.bitmap ?: AppState.getInstance(AppContextHolder.appContext).thumbnail
                override fun getAddress(): String =
                    if (this@StampFragment.activity is EditStampActivity) (this@StampFragment.activity as EditStampActivity).getStampDataSource().getAddress()
                    else super.getAddress()
                // With a date set, it uses the helper's stampInfo format type; otherwise, or when
                // stampInfo is null, it formats the current time with stampSettings' type.
                override fun getDateFormat(): String {
                    val d = date
                    if (d != null) {
                        val info = stampInfo
                        if (info != null) {
                            return DateFormats.formatter.format2(d, info.dateFormatType, context, locale)
                        }
                    }
                    return DateFormats.formatter.format2(Date(), stampSettings.dateFormatType, context, locale)
                }
            }
            // The helper needs stampInfo before StampRenderer draws, and getDateFormat reads it.
            helper.stampInfo = stampSettings
            contentsView.setCameraCanvasHelper(StampRenderer(helper))
        }
        // Runs even with no activity attached, unlike the renderer setup above.
        contentsView.setUpdateListener(PaintAndTextResolver(this, 10))
    }

    override fun setupViews() {
        // StampTouchBlocker is set as the root layout's touch listener.
        rootLayout.setOnTouchListener(StampTouchBlocker())
        // The back arrow is flipped by 180 degrees for right-to-left languages.
        arrowView.setRotation(if (LanguageUtil.isRtlLanguage(AppContextHolder.appContext)) 180f else 0f)
        // Passing true forwards the back check to MainActivity.popTopPage; other hosts ignore the
        // flag.
        arrowView.setOnClickListener { handleBack(true) }
        requireViewById<ImageView>(R.id.iv_pro).setOnClickListener(ClickDispatcher(this, 5))
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.setAdapter(adapter)
        activity?.let { EventValidator.logEvent(it, "", Strings.decode("", "")) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity
        if (activity != null) {
            // Status bar insets are applied to the content view before the insets controller is
            // taken from it.
            applyStatusBarInsets(contentView)
            val window = activity.window
            val controller = WindowCompat.getInsetsController(window, contentView)
            Strings.decode("", "")
            controller.show(WindowInsetsCompat.Type.statusBars())
            // With this behaviour, hidden system bars come back temporarily when the user swipes.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            val rootView = this.view
            if (rootView != null) {
                // WindowInsetsApplier handles later insets on the root view, and
                // requestApplyInsets asks for an insets pass so it runs right away.
                ViewCompat.setOnApplyWindowInsetsListener(rootView, WindowInsetsApplier(false, 0))
                ViewCompat.requestApplyInsets(rootView)
            }
        }
    }

    /**
     * Result code 203 sets the location type and 202 sets the date format type from a string
     * extra; a missing extra or any other code leaves the settings unchanged.
     */
    override fun handleActivityResult(result: ActivityResult) {
        val data = result.data
        when (result.resultCode) {
            203 -> data?.getStringExtra(Strings.decode("", ""))?.let { stampSettings.stampLocationType = it }
            202 -> data?.getStringExtra(Strings.decode("", ""))?.let { stampSettings.dateFormatType = it }
        }
    }

    /**
     * A different event screen id is reported for a new stamp than for an existing one.
     */
    override fun getEventScreenId(): String = if (newStamp) Strings.decode("", "") else Strings.decode("", "")

    /**
     * Each host closes the screen its own way: MainActivity pops its top page, EditStampActivity
     * gets this fragment back through attachStampFragment, and StampActivity finishes; any other
     * host, or no activity, does nothing.
     */
    fun handleBack(checkBack: Boolean) {
        val a = activity ?: return
        when (a) {
            is MainActivity -> a.popTopPage(checkBack)
            is EditStampActivity -> a.attachStampFragment(this)
            is StampActivity -> a.finish()
        }
    }

    fun getRootLayout(): ConstraintLayout = rootLayout

    fun getContentsView(): StampContentsView = contentsView

    /**
     * Returns false for codes it does not handle and true once a location code has been processed,
     * even when no activity is attached.
     */
    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        // For the photo code, any missing permission shows the media image settings dialog;
        // otherwise the photo picker opens and the panel is dismissed.
        if (requestCode == REQUEST_CODE_PHOTO && PermissionChecker.getMissingPermissions(requireContext())
                .also { Strings.decode("", "") }.size > 0
        ) showInfoDialog(PermissionResult.MEDIA_IMAGE.value)
        else if (requestCode == REQUEST_CODE_PHOTO) {
            SelectPhotoActivity.start(context, Strings.decode("", ""))
            listener?.dismiss()
        }
        // The photo branch above does not return, so the photo code also reaches this check and
        // ends here with false.
        if (requestCode !in listOf(REQUEST_CODE_LOCATION, REQUEST_CODE_FLAG_ONE, REQUEST_CODE_FLAG_TWO, REQUEST_CODE_FLAG_THREE))
            return false

        activity?.let {
            // The location asked flag is set whether the permission was granted or not.
            PermissionChecker.setLocationAskedFlag(it)
            if (PermissionChecker.hasLocationPermission(it)) {
                // The location service starts for every granted location code;
                // REQUEST_CODE_LOCATION skips the loop and returns true.
                LocationService.ServiceStarter.start(it)
                // Runs at most once: toggles the option whose request code was granted.
                while (requestCode != REQUEST_CODE_LOCATION) {
                    when (requestCode) {
                        REQUEST_CODE_FLAG_ONE -> {
                            // The toggled flag is mirrored into Storage before the list is
                            // rebuilt, so the new value is kept.
                            stampSettings.stampCoordinateIsOpen = !stampSettings.stampCoordinateIsOpen
                            context?.run { Storage.getInstance(this).stampCoordinateIsOpen = stampSettings.stampCoordinateIsOpen
                        }
                            refreshOptionList()
                            return true
                        }
                        REQUEST_CODE_FLAG_TWO -> {
                            stampSettings.stampAltitudeIsOpen = !stampSettings.stampAltitudeIsOpen
                            context?.run { Storage.getInstance(this).stampAltitudeIsOpen = stampSettings.stampAltitudeIsOpen
                        }
                            refreshOptionList()
                            return true
                        }
                        REQUEST_CODE_FLAG_THREE -> {
                            // The map flag is persisted through updateLocationState, which can
                            // also start map setup.
                            stampSettings.stampMapIsOpen = !stampSettings.stampMapIsOpen
                            updateLocationState(stampSettings.stampMapIsOpen)
                            refreshOptionList()
                            return true
                        }
                    }
                    break
                }
            } else showInfoDialog(PermissionResult.LOCATION.value)
        }
        return true
    }

    /**
     * Always persists the map flag; only when it is true and the host is a MainActivity that is
     * neither finishing nor destroyed is map setup launched on the main dispatcher.
     */
    fun updateLocationState(state: Boolean) {
        context?.run { Storage.getInstance(this).stampMapIsOpen = state }
        if (state) {
            val a = activity as? MainActivity
            if (a != null && !a.isFinishing && !a.isDestroyed) {
                a.lifecycleScope.launch(Dispatchers.Main) { a.TryInitMapFragmentJob(false) }
            }
        }
    }

    /**
     * parentFragmentManager throws when the fragment is not added, hence the isAdded guard.
     */
    fun showInfoDialog(permission: String) {
        if (!isAdded) return
        val manager = parentFragmentManager
        Strings.decode("", "")
        PermissionSettingDialogFragment.PermissionDialogFactory.showIfNeeded(manager, permission, false)
    }

    /**
     * Only in EditStampActivity; the event is logged only when add reports that the permission was
     * newly added, and a logging failure is printed instead of thrown.
     */
    fun enableAlbumPhotoEdit(permission: String) {
        val edit = activity as? EditStampActivity ?: return
        if (edit.permissionGate.enabledFields.add(permission)) {
            val content = "click_current_info_enable_edit_photo_$permission"
            try {
                EventValidator.logEvent(edit, "Add_album_photos", content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Works only for album photos in EditStampActivity; each recognised permission is allowed only
     * when the photo lacks that kind of data (geo, datetime or altitude), and an unknown
     * permission returns without changes.
     */
    fun enableFallbackEditPhoto(permission: String, isAlbum: Boolean) {
        if (!isAlbum) return
        val edit = activity as? EditStampActivity ?: return
        val canAdd = when (permission) {
            Strings.decode("", "") -> !edit.stampOptions.hasGeo
            Strings.decode("", "") -> !edit.stampOptions.hasGeo
            Strings.decode("", "") -> !edit.stampOptions.hasGeo
            Strings.decode("", "") -> !edit.stampOptions.hasDatetime
            Strings.decode("", "") -> !edit.stampOptions.hasAltitude
            else -> return
        }
        if (canAdd && edit.permissionGate.enabledFields.add(permission)) {
            val content = "click_fallback_enable_edit_photo_$permission"
            try {
                EventValidator.logEvent(edit, "Add_album_photos", content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Rebuilds every row from stampSettings in a fixed order: an options section (title, date,
     * address, logo, weather, compass, coordinates, altitude, map) and then a style section (text
     * color, background, alignment); the top and bottom flags mark where each group starts and
     * ends.
     */
    fun refreshOptionList() {
        val a = activity
        if (a != null) {
            val list = mutableListOf<StampItem>().apply {
                add(StampTitleItemVo(a.getString(R.string.option_top_title), true))
                add(StampContentsItem(stampSettings.stampTitleString, R.drawable.icon_tab_title, getString(R.string.stamp_title), false, false, top = true, listener = ViewClickHandler(a, this@StampFragment)))
                // The chosen date, or now, is formatted with the current language's locale, not
                // the locale field.
                val dateLabel = DateFormats.formatter.format2(date ?: Date(), stampSettings.dateFormatType, a, LanguageUtil.getCurrentLanguage(a).locale)
                add(StampContentsItem(dateLabel, R.drawable.icon_tab_date, getString(R.string.option_tab_date), false, false, listener = ActionHandler(2, a, this@StampFragment)))

                // The editor translates the location type through its stamp state; otherwise the
                // cached address for that type is shown.
                val addressLabel = if (activity is EditStampActivity) (activity as EditStampActivity).getStampState().translate(stampSettings.stampLocationType)
                else LocationAddressCache.getAddressByType(stampSettings.stampLocationType)
                add(StampContentsItem(addressLabel, R.drawable.icon_tab_address, getString(R.string.option_tab_address), false, false, listener = WidgetGuideClickHandler2(a, this@StampFragment)))

                val logoVo = StampLogoVo(stampSettings.stampTextColor, stampSettings.stampLogoIsOpen, stampSettings.stampLogoUri)
                add(StampContentsItem(getString(R.string.option_tab_logo), R.drawable.ic_logo, showSwitch = false, switchOn = stampSettings.stampLogoIsOpen, style = logoVo, listener = LogoClickHandler(this@StampFragment, 1)))

                // A temperature is shown only when weather is on and weather data exists;
                // otherwise the loading text is used as the label.
                val weatherLabel = if (stampSettings.stampWeatherIsOpen) {
                    WeatherHelper.weatherData?.let { WeatherHelper.formatTemperature(stampSettings.stampWeatherUnit, it.temperature) } ?: ""
                } else ""
                val displayLabel = if (weatherLabel == "" || weatherLabel.length <= 0) getString(R.string.option_tab_loading) else weatherLabel
                val subTitle = if (weatherLabel == "") "" else getString(R.string.option_tab_loading)
                add(StampContentsItem(displayLabel, R.drawable.weather, subTitle, false, stampSettings.stampWeatherIsOpen, listener = StampClickListener2(a, this@StampFragment, 1)))

                // Maps the compass position ordinal to its label; for example ordinal 3 gives the
                // bottom left string, and a hidden compass gives an empty label.
                val compassLabel = when {
                    !stampSettings.showCompass -> ""
                    else -> when (stampSettings.compassPosition.ordinal) {
                        0 -> getString(R.string.compass_top_left)
                        1 -> getString(R.string.compass_center)
                        2 -> getString(R.string.compass_top_right)
                        3 -> getString(R.string.compass_bottom_left)
                        4 -> getString(R.string.compass_bottom_right)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                add(StampContentsItem(compassLabel, R.drawable.ic_compass, getString(R.string.option_tab_compass), false, stampSettings.showCompass, listener = StampNewClickListener(a, this@StampFragment)))

                val coordLabel = if (activity is EditStampActivity) (activity as EditStampActivity).getStampDataSource().getStampCoordinateString()
                else LocationAddressCache.coordinates
                // The coordinate, altitude and map rows pass true as their fourth argument, while
                // the other rows pass false.
                add(StampContentsItem(coordLabel, R.drawable.icon_tab_coordinates, getString(R.string.option_tab_coordinates), true, stampSettings.stampCoordinateIsOpen, listener = StampLogoToggleListener(a, this@StampFragment)))

                val altitudeLabel = if (activity is EditStampActivity) (activity as EditStampActivity).getStampDataSource().getStampAltitude()
                else LocationAddressCache.getAltitudeText()
                add(StampContentsItem(altitudeLabel, R.drawable.ic_altitude, getString(R.string.option_tab_altitude), true, stampSettings.stampAltitudeIsOpen, listener = ClickListener2(a, this@StampFragment)))

                add(StampContentsItem("", R.drawable.ic_map, getString(R.string.open_location), true, stampSettings.stampMapIsOpen, bottom = true, listener = StampToggleHandler(a, this@StampFragment)))

                val colorVo = StampTextColorVo(stampSettings.stampTextColor)
                add(StampTitleItemVo(a.getString(R.string.photo_tab_color)))
                add(StampContentsItem("", R.drawable.ic_toolbar_color, getString(R.string.option_text_color), false, false, top = true, style = colorVo, listener = ShareClickHandler(a, this@StampFragment)))

                val bgVo = StampBackgroundVo(stampSettings.stampBgColor, stampSettings.stampBgColorOpacity)
                add(StampContentsItem("", R.drawable.bg, getString(R.string.bg_color), false, false, style = bgVo, listener = StampClickListener(a, this@StampFragment)))

                val posVo = StampAlignmentVo(stampSettings.stampAlignment, stampSettings.stampPosition)
                add(StampContentsItem("", R.drawable.align, getString(R.string.alignment), false, false, bottom = true, style = posVo, listener = StampClickListener2(a, this@StampFragment, 0)))
            }
            // The whole list is swapped and notifyDataSetChanged is used because any row may have
            // changed.
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // The preview is redrawn even when no activity is attached and the list was not rebuilt.
        getContentsView().postInvalidate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true when the saved Bundle does not contain the flag.
        savedInstanceState?.let { newStamp = it.getBoolean(Strings.decode("", ""), true) }
        // Uses the application context, so the service start does not depend on an attached
        // activity.
        LocationService.ServiceStarter.start(AppContextHolder.appContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns Storage persistence back on after initViews turned it off in EditStampActivity.
        context?.let { Storage.getInstance(it).persistEnabled = true }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // Without location permission, every location-based option is switched off in memory
            // only; Storage is not changed here.
            if (!PermissionChecker.hasLocationPermission(it)) {
                stampSettings.apply {
                    stampCoordinateIsOpen = false
                    stampAltitudeIsOpen = false
                    stampMapIsOpen = false
                    stampWeatherIsOpen = false
                }
            }
            EventValidator.logEvent(it, "click_stamp_new", Strings.decode("", ""))
            if (activity is EditStampActivity) EventValidator.logEvent(it, "edit_process", Strings.decode("", ""))
        }
        // The refresh message is posted through the view so it is sent after the current layout
        // pass.
        getContentsView().let { view -> view.post { view.updateHandler.sendEmptyMessage(view.refreshMessage) } }
    }

    override fun onPause() {
        super.onPause()
        // Pending refresh messages are removed so the preview does not keep updating while paused.
        contentsView.let { it.updateHandler.removeMessages(it.refreshMessage) }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // The settings and newStamp are written here so that initViews and onCreate can read them
        // back after recreation.
        stampSettings.saveState(savedInstanceState)
        savedInstanceState.putBoolean(Strings.decode("", ""), newStamp)
    }
}
