package timestamp.geotag.camera.gpsmapcamera.page.stamp

import S.O_2
import S.o0_2
import S.p0_2
import S.q0_2
import S.r0_2
import S.y_2
import actions.LogoClickHandler
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.TimedFragment
import app.callback.ComponentAccessor
import app.callback.DelayedConsentTask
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
import core.AppFirebaseManager
import app.settings2.DateFormatter
import dialog.PermissionSettingDialogFragment
import helpers.Buttons
import app.address.EditTelemetry
import app.address.LocationAddressCache
import app.address.PermissionHelper
import insets.WindowInsetsHandler
import app.camera.support.TryInitMapFragmentJob
import language.LanguageUtil
import ui.listeners.ClickDispatcher
import listeners.ClickListener
import app.permission.PermissionResult
import app.dialog.BasePopupPanel
import app.settings.AppState
import prefs.Storage
import app.callbacks2.StampRenderer
import settings.StampSettings
import app.stamp.StampInfoBase
import stampitems.StampBgColorVo
import app.address2.StampClickListener
import app.address2.StampClickListener2
import app.address2.StampContentsAdapter
import app.address2.StampContentsItem
import app.address2.StampLogoToggleListener
import app.address2.StampLogoVo
import app.address2.StampNewClickListener
import stampitems.StampPositionVo
import app.address2.StampTextColorVo
import app.address2.StampTitleItemVo
import app.address2.StampTouchBlocker
import stampitems.UriIndexCallback
import stampstyle.AnchorSide
import stampstyle.StampPosition
import strings.Strings
import weather.WeatherHelper
import java.util.Date
import java.util.Locale
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.service.LocationService
import timestamp.geotag.camera.gpsmapcamera.view.StampContentsView

class StampFragment : TimedFragment() {
    companion object {
        val KEY_DATE: String = Strings.decode("", "")
        val KEY_NEW_STAMP: String = Strings.decode("", "")
    }

    var listener: BasePopupPanel? = null
    var date: Date? = null
    lateinit var locale: Locale
    val REQUEST_CODE_LOCATION = 400
    val REQUEST_CODE_FLAG_ONE = 401
    val REQUEST_CODE_FLAG_TWO = 402
    val REQUEST_CODE_FLAG_THREE = 403
    val REQUEST_CODE_PHOTO = 404
    private val arrowView: ImageView by lazy(LazyResourceFactory(this, 10))
    private val rootLayout: ConstraintLayout by lazy(LazyStyleFactory(this, 12))
    private val contentsView: StampContentsView by lazy(ResourceAccessor(this, 16))
    val adapter = StampContentsAdapter()
    private val recyclerView: RecyclerView by lazy(UriIndexCallback(this, 0))
    private val contentView: View by lazy(ComponentAccessor(this, 17))

    var stampSettings = StampSettings()
    var newStamp: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_stamp
    }

    override fun initViews(savedInstanceState: Bundle?) {
        g?.getLong(KEY_DATE, -1L)?.takeIf { it != -1L }?.let { date = Date(it) }
        val context = g()
        if (context != null) {
            stampSettings = when {
                context is EditStampActivity -> { Storage.getInstance(context).persistenceEnabled = false; context.stampSettings }
                savedInstanceState != null -> StampSettings(context, savedInstanceState)
                else -> StampSettings(context)
            }
            locale = LanguageUtil.getCurrentLanguage(context).locale
            if (context is MainActivity) {
                context.cameraCallback.stampSettings = stampSettings
                context.setPreviewHidden(true)
            }

            val helper = object : StampInfoBase(context) {
                override fun getStampCoordinateString(): String =
                    if (this@StampFragment.g() is EditStampActivity) (this@StampFragment.g() as EditStampActivity).getStampDataSource().getStampCoordinateString()
                    else LocationAddressCache.coordinates
                override fun getStampAltitude(): String =
                    if (this@StampFragment.g() is EditStampActivity) (this@StampFragment.g() as EditStampActivity).getStampDataSource().getStampAltitude()
                    else LocationAddressCache.getAltitudeText()
                override fun getOrientationType(): AnchorSide = AnchorSide.BOTTOM
                override fun getStampPosition(): StampPosition = StampPosition.LEFT_TOP
                override fun isCameraCanvas(): Boolean = false
                override fun getMapSnapshotBitmap(): Bitmap? =
                    if (this@StampFragment.g() is EditStampActivity) (this@StampFragment.g() as EditStampActivity).getStampDataSource().getMapSnapshotBitmap()
                    else LocationAddressCache.mapSnapshot ?: AppState.getInstance(AppContextHolder.getAppContext()).thumbnail
                override fun getAddress(): String =
                    if (this@StampFragment.g() is EditStampActivity) (this@StampFragment.g() as EditStampActivity).getStampDataSource().getAddress()
                    else super.getAddress()
                override fun getDateFormat(): String {
                    val d = date
                    if (d != null) {
                        val info = stampInfo
                        if (info != null) {
                            return DateFormatter.formatWeatherTimestamp(d, info.dateFormatType, context, locale)
                        }
                    }
                    return DateFormatter.formatWeatherTimestamp(Date(), stampSettings.dateFormatType, context, locale)
                }
            }
            helper.stampInfo = stampSettings
            contentsView.setCameraCanvasHelper(StampRenderer(helper))
        }
        contentsView.setUpdateListener(PaintAndTextResolver(this, 10))
    }

    override fun setupViews() {
        rootLayout.setOnTouchListener(StampTouchBlocker())
        arrowView.setRotation(if (LanguageUtil.isRtlLanguage(AppContextHolder.getAppContext())) 180f else 0f)
        arrowView.setOnClickListener(ClickListener(this, 7))
        (findView(R.id.iv_pro) as ImageView).setOnClickListener(ClickDispatcher(this, 5))
        recyclerView.setLayoutManager(LinearLayoutManager(g()))
        recyclerView.setAdapter(adapter)
        g()?.let { AppFirebaseManager.logEventSafe(it, "", Strings.decode("", "")) }
    }

    override fun N(view: View, savedInstanceState: Bundle?) {
        val activity = g()
        if (activity != null) {
            applyStatusBarInsets(contentView)
            val window = activity.window
            val holder = y_2(contentView)
            val sdk = Build.VERSION.SDK_INT
            val controller = if (sdk >= 35) {
                r0_2(window, holder)
            } else if (sdk >= 30) {
                q0_2(window, holder)
            } else if (sdk >= 26) {
                p0_2(window, holder)
            } else {
                o0_2(window, holder)
            }
            Strings.decode("", "")
            controller.F(1)
            controller.E()
            val rootView = H
            if (rootView != null) {
                O_2.d_2.l(rootView, WindowInsetsHandler(11))
                O_2.c_2.c(rootView)
            }
        }
    }

    override fun handleActivityResult(result: d.a_2) {
        val data = result.b
        when (result.a) {
            203 -> data?.getStringExtra(Strings.decode("", ""))?.let { stampSettings.locationType = it }
            202 -> data?.getStringExtra(Strings.decode("", ""))?.let { stampSettings.dateFormatType = it }
        }
    }

    override fun getPageEventId(): String = if (newStamp) Strings.decode("", "") else Strings.decode("", "")

    fun handleBack(checkBack: Boolean) {
        val a = g() ?: return
        when (a) {
            is MainActivity -> a.popTopPage(checkBack)
            is EditStampActivity -> a.attachStampFragment(this)
            is StampActivity -> a.finish()
        }
    }

    fun getRootLayout(): ConstraintLayout = rootLayout

    fun getContentsView(): StampContentsView = contentsView

    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode == REQUEST_CODE_PHOTO && PermissionHelper.getMissingPermissions(R())
                .also { Strings.decode("", "") }.size > 0
        ) showInfoDialog(PermissionResult.PhotoPermission.permission)
        else if (requestCode == REQUEST_CODE_PHOTO) {
            SelectPhotoActivity.startWithDefaultType(i(), Strings.decode("", ""))
            listener?.dismiss()
        }
        if (requestCode !in listOf(REQUEST_CODE_LOCATION, REQUEST_CODE_FLAG_ONE, REQUEST_CODE_FLAG_TWO, REQUEST_CODE_FLAG_THREE))
            return false

        g()?.let {
            PermissionHelper.setLocationAskedFlag(it)
            if (PermissionHelper.hasLocationPermission(it)) {
                LocationService.start(it)
                // Runs at most once: toggles the option whose request code was granted.
                while (requestCode != REQUEST_CODE_LOCATION) {
                    when (requestCode) {
                        REQUEST_CODE_FLAG_ONE -> {
                            stampSettings.coordinateIsOpen = !stampSettings.coordinateIsOpen
                            i()?.run { Storage.getInstance(this).stampCoordinateIsOpen = stampSettings.coordinateIsOpen
                        }
                            refreshOptionList()
                            return true
                        }
                        REQUEST_CODE_FLAG_TWO -> {
                            stampSettings.altitudeIsOpen = !stampSettings.altitudeIsOpen
                            i()?.run { Storage.getInstance(this).stampAltitudeIsOpen = stampSettings.altitudeIsOpen
                        }
                            refreshOptionList()
                            return true
                        }
                        REQUEST_CODE_FLAG_THREE -> {
                            stampSettings.mapIsOpen = !stampSettings.mapIsOpen
                            updateLocationState(stampSettings.mapIsOpen)
                            refreshOptionList()
                            return true
                        }
                    }
                    break
                }
            } else showInfoDialog(PermissionResult.LocationPermission.permission)
        }
        return true
    }

    fun updateLocationState(state: Boolean) {
        i()?.run { Storage.getInstance(this).stampMapIsOpen = state }
        if (state) {
            val a = g() as? MainActivity
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                Buttons.launchOnMainThread(EditTelemetry.getLifecycleScope(a), TryInitMapFragmentJob(false, a, null))
            }
        }
    }

    fun showInfoDialog(permission: String) {
        if (!q()) return
        val manager = k()
        Strings.decode("", "")
        PermissionSettingDialogFragment.showIfNeeded(manager, permission, false)
    }

    fun enableAlbumPhotoEdit(permission: String) {
        val edit = g() as? EditStampActivity ?: return
        if (edit.permissionGate.reportedItems.add(permission)) {
            val content = "click_current_info_enable_edit_photo_$permission"
            try {
                AppFirebaseManager.logEventSafe(edit, "Add_album_photos", content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun enableFallbackEditPhoto(permission: String, isAlbum: Boolean) {
        if (!isAlbum) return
        val edit = g() as? EditStampActivity ?: return
        val canAdd = when (permission) {
            Strings.decode("", "") -> !edit.stampOptions.hasLocationInfo
            Strings.decode("", "") -> !edit.stampOptions.hasLocationInfo
            Strings.decode("", "") -> !edit.stampOptions.hasLocationInfo
            Strings.decode("", "") -> !edit.stampOptions.hasDateInfo
            Strings.decode("", "") -> !edit.stampOptions.hasAltitudeInfo
            else -> return
        }
        if (canAdd && edit.permissionGate.reportedItems.add(permission)) {
            val content = "click_fallback_enable_edit_photo_$permission"
            try {
                AppFirebaseManager.logEventSafe(edit, "Add_album_photos", content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshOptionList() {
        val a = g()
        if (a != null) {
            val list = mutableListOf<Any>().apply {
                add(StampTitleItemVo(a.getString(R.string.option_top_title), true))
                add(StampContentsItem(stampSettings.titleString, R.drawable.icon_tab_title, m(R.string.stamp_title), false, false, null, ViewClickHandler(a, this@StampFragment), 192))
                val dateLabel = DateFormatter.formatWeatherTimestamp(date ?: Date(), stampSettings.dateFormatType, a, LanguageUtil.getCurrentLanguage(a).locale)
                add(StampContentsItem(dateLabel, R.drawable.icon_tab_date, m(R.string.option_tab_date), false, false, null, ActionHandler(2, a, this@StampFragment), 224))

                val addressLabel = if (g() is EditStampActivity) (g() as EditStampActivity).getStampState().getAddressByType(stampSettings.locationType)
                else LocationAddressCache.getAddressByType(stampSettings.locationType)
                add(StampContentsItem(addressLabel, R.drawable.icon_tab_address, m(R.string.option_tab_address), false, false, null, WidgetGuideClickHandler2(a, this@StampFragment), 224))

                val logoVo = StampLogoVo(stampSettings.textColor, stampSettings.logoUri, stampSettings.showLogo)
                add(StampContentsItem(m(R.string.option_tab_logo), R.drawable.ic_logo, null, false, stampSettings.showLogo, logoVo, LogoClickHandler(this@StampFragment, 1), 100))

                val weatherLabel = if (stampSettings.weatherIsOpen) {
                    WeatherHelper.weatherData?.let { WeatherHelper.formatTemperature(stampSettings.weatherUnit, it.temperature) } ?: ""
                } else ""
                val displayLabel = if (weatherLabel == "" || weatherLabel.length <= 0) m(R.string.option_tab_loading) else weatherLabel
                val subTitle = if (weatherLabel == "") "" else m(R.string.option_tab_loading)
                add(StampContentsItem(displayLabel, R.drawable.weather, subTitle, false, stampSettings.weatherIsOpen, null, StampClickListener2(a, this@StampFragment, 1), 224))

                val compassLabel = when {
                    !stampSettings.showCompass -> ""
                    else -> when (stampSettings.compassPosition.ordinal) {
                        0 -> m(R.string.compass_top_left)
                        1 -> m(R.string.compass_top_right)
                        2 -> m(R.string.bottom_left)
                        3 -> m(R.string.compass_bottom_left)
                        4 -> m(R.string.compass_bottom_right)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                add(StampContentsItem(compassLabel, R.drawable.ic_compass, m(R.string.option_tab_compass), false, stampSettings.showCompass, null, StampNewClickListener(a, this@StampFragment), 224))

                val coordLabel = if (g() is EditStampActivity) (g() as EditStampActivity).getStampDataSource().getStampCoordinateString()
                else LocationAddressCache.coordinates
                add(StampContentsItem(coordLabel, R.drawable.icon_tab_coordinates, m(R.string.option_tab_coordinates), true, stampSettings.coordinateIsOpen, null, StampLogoToggleListener(a, this@StampFragment), 224))

                val altitudeLabel = if (g() is EditStampActivity) (g() as EditStampActivity).getStampDataSource().getStampAltitude()
                else LocationAddressCache.getAltitudeText()
                add(StampContentsItem(altitudeLabel, R.drawable.ic_altitude, m(R.string.option_tab_altitude), true, stampSettings.altitudeIsOpen, null, ClickListener2(a, this@StampFragment), 224))

                add(StampContentsItem("", R.drawable.ic_map, m(R.string.open_location), true, stampSettings.mapIsOpen, null, StampToggleHandler(a, this@StampFragment), 160))

                val colorVo = StampTextColorVo(stampSettings.textColor)
                add(StampTitleItemVo(a.getString(R.string.photo_tab_color), 2))
                add(StampContentsItem("", R.drawable.ic_toolbar_color, m(R.string.option_text_color), false, false, colorVo, ShareClickHandler(a, this@StampFragment), 64))

                val bgVo = StampBgColorVo(stampSettings.bgColor, stampSettings.bgColorOpacity)
                add(StampContentsItem("", R.drawable.bg, m(R.string.bg_color), false, false, bgVo, StampClickListener(a, this@StampFragment), 96))

                val posVo = StampPositionVo(stampSettings.alignment, stampSettings.position)
                add(StampContentsItem("", R.drawable.align, m(R.string.alignment), false, false, posVo, StampClickListener2(a, this@StampFragment, 0), 32))
            }
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
        }
        getContentsView().postInvalidate()
    }

    override fun y(savedInstanceState: Bundle?) {
        super.y(savedInstanceState)
        savedInstanceState?.let { newStamp = it.getBoolean(Strings.decode("", ""), true) }
        LocationService.start(AppContextHolder.getAppContext())
    }

    override fun B() {
        super.B()
        i()?.let { Storage.getInstance(it).persistenceEnabled = true }
    }

    override fun J() {
        super.J()
        g()?.let {
            if (!PermissionHelper.hasLocationPermission(it)) {
                stampSettings.apply {
                    coordinateIsOpen = false
                    altitudeIsOpen = false
                    mapIsOpen = false
                    weatherIsOpen = false
                }
            }
            AppFirebaseManager.logEventSafe(it, "click_stamp_new", Strings.decode("", ""))
            if (g() is EditStampActivity) AppFirebaseManager.logEventSafe(it, "edit_process", Strings.decode("", ""))
        }
        getContentsView().let { view -> view.post(DelayedConsentTask(view, 0)) }
    }

    override fun H() {
        super.H()
        contentsView.let { it.updateHandler.removeMessages(it.updateMessageId) }
    }

    override fun K(savedInstanceState: Bundle) {
        stampSettings.saveState(savedInstanceState)
        savedInstanceState.putBoolean(Strings.decode("", ""), newStamp)
    }
}
