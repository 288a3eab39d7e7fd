/*
 * Renders a stamp overlay onto a Canvas. It fills an offscreen, inflated ConstraintLayout from a
 * StampInfoBase adapter, measures it and draws it at a spot chosen from the stamp position and the
 * orientation type. draw2 is the only entry point: it stores the canvas in currentCanvas, which
 * the width and offset helpers read. It then compares each adapter value with a cached
 * LastViewInfo, so views are touched and the layout is remeasured only when something changed.
 * After a remeasure it reports the height through heightCallback, then scales and translates the
 * canvas so the layout lands at its anchor.
 */
package app.callbacks2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.address.FlagUpdater
import app.address.launchOnIO
import app.billing3.NetworkChecker
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.callback.SwitchFunction
import app.settings.StampSettings
import app.stamp.StampInfoBase
import callbacks.CallbackDispatcher
import com.makeramen.roundedimageview.RoundedImageView
import de.hdodenhof.circleimageview.CircleImageView
import weather.WeatherHelper
import app.model.AnchorSide
import app.model.AspectMode
import app.model.CaptureMode
import app.model.StampAlignment
import app.model.StampPosition
import app.temperature.TempFileKind
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * All content and settings come from cameraCanvasDataAdapter, and the inflated layout and change
 * cache live in this instance. Reusing one renderer across frames is what lets unchanged values
 * skip view updates and remeasuring.
 */
class StampRenderer(val cameraCanvasDataAdapter: StampInfoBase) {
    /**
     * Assigned only by draw2, so every helper that reads it returns 0 until draw2 has run once.
     */
    var currentCanvas: Canvas? = null
        private set
    /**
     * Invoked after each remeasure with the measured layout height, or with 1 when both the info
     * container and the map are gone.
     */
    var heightCallback: SwitchFunction? = null
    /**
     * Set once the no-network alert has been shown, so the dialog appears at most once per
     * renderer instance.
     */
    private var wasAlertShown = false

    /**
     * Snapshot of the values applied to the views on the previous draw2 call. Colour fields start
     * at Integer.MIN_VALUE and scale at -1 so the first comparison differs. isInit stays false
     * until the end of the first draw2, which forces every branch guarded by !isInit to run on
     * that first call.
     */
    data class LastViewInfo(
        var canvasWidth: Int = 0, var canvasHeight: Int = 0,
        var title: String = "", var dateFormatString: String = "",
        var addressString: String = "", var stampCoordinateIsOpen: Boolean = true,
        var stampCoordinateString: String = "", var otherString: String = "",
        var bgColor: Int = Integer.MIN_VALUE, var mapIsOpen: Boolean = false,
        var mapIsHasBitmap: Boolean = false, var textColor: Int = Integer.MIN_VALUE,
        var lastAlignment: StampAlignment = StampAlignment.LEFT,
        var orientationType: AnchorSide = AnchorSide.BOTTOM,
        var lastMapBitmap: Bitmap? = null,
        var isOnlyMap: Boolean = false,
        var lastStampPosition: StampPosition = StampPosition.LEFT_BOTTOM,
        var scale: Float = -1f, var isInit: Boolean = false,
        var stampWeatherUnit: TempFileKind = TempFileKind.TEMP_C,
        var isShowStampWeather: Boolean = false,
        var isShowStampLogo: Boolean = false,
        var selectLogoUri: String = "",
        var weatherTemp: String = "",
        var lastOnlyWeather: Boolean = false,
        var lastCoordinateGone: Boolean = false,
        var isMapGone: Boolean = false,
        var lastWeatherVisible: Boolean = false,
    )

    /**
     * Corner radius of the rounded info background, read from resources on first use.
     */
    private val cornerRadius by lazy {
        cameraCanvasDataAdapter.context.resources.getDimension(R.dimen.stamp_info_corner_radius)
    }
    /**
     * Edge margin given to the map image when it is laid out on its own.
     */
    private val marginPx by lazy {
        cameraCanvasDataAdapter.context.resources.getDimension(R.dimen.stamp_map_margin)
    }

    /**
     * Inflated with a null parent, so it is never attached to a window; draw2 measures it, lays it
     * out and draws it by hand.
     */
    val measureLayout by lazy {
        LayoutInflater.from(cameraCanvasDataAdapter.context)
            .inflate(R.layout.layout_stamp, null) as ConstraintLayout
    }
    /**
     * Each lookup runs once on first access, which also triggers inflation of measureLayout, and
     * the found view is reused afterwards.
     */
    private val mapImage by lazy { measureLayout.findViewById<RoundedImageView>(R.id.stampMapCv) }
    private val infoContainer by lazy { measureLayout.findViewById<View>(R.id.stampInfoBg) }
    private val titleText by lazy { measureLayout.findViewById<TextView>(R.id.stampTitleTv) }
    private val dateText by lazy { measureLayout.findViewById<TextView>(R.id.stampDateTv) }
    private val addressText by lazy { measureLayout.findViewById<TextView>(R.id.stampAddressTv) }
    private val coordinateText by lazy { measureLayout.findViewById<TextView>(R.id.stampCoordinateTv) }
    private val otherText by lazy { measureLayout.findViewById<TextView>(R.id.stampOtherTv) }
    private val bottomLayout by lazy { measureLayout.findViewById<ConstraintLayout>(R.id.stampBottomCl) }
    val logoImage by lazy { measureLayout.findViewById<CircleImageView>(R.id.stampLogoIv) }
    private val coordinateIcon by lazy { measureLayout.findViewById<ImageView>(R.id.stampCoordinateIv) }
    private val otherIcon by lazy { measureLayout.findViewById<ImageView>(R.id.stampOtherIv) }
    private val weatherIcon by lazy { measureLayout.findViewById<ImageView>(R.id.stampWeatherIv) }
    private val weatherText by lazy { measureLayout.findViewById<TextView>(R.id.stampWeatherTv) }
    private val topAnchor by lazy { measureLayout.findViewById<ConstraintLayout>(R.id.stampTextCl) }
    private val containerLayout by lazy { measureLayout.findViewById<ConstraintLayout>(R.id.stampContainerCl) }

    /**
     * Width the stamp content may take. With isUseScale the adapter's stamp width is used
     * directly; otherwise the canvas width is divided by scale. Without a visible map only 79% of
     * the base is used; for example, a 1000 px canvas at scale 2 with no map gives 790 / 2 = 395.
     * The result depends on mapImage visibility at the moment of the call.
     */
    private fun contentWidth(scale: Float): Int {
        val canvas = currentCanvas ?: return 0
        if (cameraCanvasDataAdapter.isUseScale()) {
            // The adapter's width is used as it is, without the scale
            return if (mapImage.isVisible) cameraCanvasDataAdapter.getStampWidth()
            else (cameraCanvasDataAdapter.getStampWidth() * 0.79).toInt()
        }
        val baseKey = if (mapImage.isVisible) canvas.width
        else (canvas.width * 0.79).toInt()
        return (baseKey / scale).toInt()
    }

    // The orientation branches go by the ordinal of the orientation type.
    private val anchorX: Int
        get() {
            // Right edge x used to anchor RIGHT_* and CENTER positions in the rotated canvas. For
            // a 1080x1920 canvas, ordinal 1 gives 1080 + 420 = 1500, and ordinal 3 in square photo
            // mode gives 1080 - 420 = 660. Ordinals above 3 throw.
            val canvas = currentCanvas ?: return 0
            return when (cameraCanvasDataAdapter.getOrientationType().ordinal) {
                0 -> canvas.width
                1 -> canvas.width + ((canvas.height - canvas.width) / 2)
                2 -> canvas.width
                3 -> {
                    if (cameraCanvasDataAdapter.isCameraCanvas()
                        && cameraCanvasDataAdapter.getCaptureMode() == CaptureMode.PHOTO
                        && cameraCanvasDataAdapter.getAspectMode() == AspectMode.SCALE_11) {
                        canvas.width - (canvas.height - canvas.width) / 2
                    } else {
                        canvas.width + ((canvas.height - canvas.width) / 2)
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

    /**
     * Bottom edge y for *_BOTTOM and CENTER positions. For ordinal 0 on a 1920 px tall canvas with
     * bottom offset 100 and scale 1.5, the result is 1920 - 150 = 1770. Ordinals 1 and 3 give 1920
     * - 420 = 1500 on a 1080 px wide canvas.
     */
    private fun anchorY(scale: Float): Int {
        val canvas = currentCanvas ?: return 0
        return when (cameraCanvasDataAdapter.getOrientationType().ordinal) {

            0 -> {
                (canvas.height - cameraCanvasDataAdapter.getBottomOffset() * scale).toInt()
            }

            2 -> {
                if (cameraCanvasDataAdapter.isCameraCanvas()
                    && cameraCanvasDataAdapter.getCaptureMode() == CaptureMode.PHOTO
                    && cameraCanvasDataAdapter.getAspectMode() == AspectMode.SCALE_11) {
                    canvas.width
                }
                else {
                    canvas.height
                }
            }

            1, 3 -> canvas.height - (canvas.height - canvas.width) / 2
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private val horizontalOffset: Int
        get() {
            // Left edge x for LEFT_* and CENTER positions. On a 1080x1920 canvas, ordinal 1 gives
            // +420 in square photo mode and -420 otherwise, ordinal 3 always gives -420, and
            // ordinals 0 and 2 give 0.
            val canvas = currentCanvas ?: return 0
            return when (cameraCanvasDataAdapter.getOrientationType().ordinal) {
                1 -> {
                    if (cameraCanvasDataAdapter.isCameraCanvas()
                        && cameraCanvasDataAdapter.getCaptureMode() == CaptureMode.PHOTO
                        && cameraCanvasDataAdapter.getAspectMode() == AspectMode.SCALE_11
                        ) {
                        (canvas.height - canvas.width) / 2
                    } else {
                        0 - (canvas.height - canvas.width) / 2
                    }
                }

                0 -> 0
                2 -> 0
                3 -> 0 - (canvas.height - canvas.width) / 2
                else -> throw NoWhenBranchMatchedException()
            }
        }

    private fun verticalOffset(scale: Float): Int {
        // Top edge y for *_TOP and CENTER positions. For ordinal 0 in square photo mode on a
        // 1080x1920 canvas with top offset 50 and scale 2, the result is 840 + 100 = 940. Ordinals
        // 1 and 3 give 420, and ordinal 2 gives 0.
        val canvas = currentCanvas ?: return 0
        return when (cameraCanvasDataAdapter.getOrientationType().ordinal) {

            0 -> {
                val dataHeight = if(cameraCanvasDataAdapter.isCameraCanvas()
                    && cameraCanvasDataAdapter.getCaptureMode() == CaptureMode.PHOTO
                    && cameraCanvasDataAdapter.getAspectMode() == AspectMode.SCALE_11
                    ) {
                    (canvas.height - canvas.width)
                }
                else {
                    0
                }
                (dataHeight + (cameraCanvasDataAdapter.getTopOffset() * scale).toInt())
            }
            2 -> 0
            1, 3 -> (canvas.height - canvas.width) / 2
            else -> throw NoWhenBranchMatchedException()
        }
    }
    /**
     * A single cache instance that draw2 mutates in place on every call.
     */
    private val lastInfo = LastViewInfo()

    /**
     * Call order inside is fixed: store the canvas, rotate it about its centre, bring the views up
     * to date, remeasure if needed, pick the anchor, scale and translate, then draw. The rotation,
     * scale and translation are applied to canvas1 and remain on it after return.
     */
    fun draw2(scale: Float, canvas1: Canvas) {
        currentCanvas = canvas1
        canvas1.rotate(cameraCanvasDataAdapter.getOrientationType().rotation.toFloat(),
            canvas1.width / 2f, canvas1.height / 2f)

        val currentInfo = cameraCanvasDataAdapter

        var needsLayoutUpdate = false
        val last = lastInfo

        // contentWidth divides by scale, so a new scale needs a remeasure.
        if (scale != last.scale) {
            last.scale = scale
            needsLayoutUpdate = true
        }
        // A new canvas size moves every anchor and changes contentWidth.
        currentCanvas?.let {
            if (it.width != last.canvasWidth || it.height != last.canvasHeight || !last.isInit) {
                last.canvasWidth = it.width
                last.canvasHeight = it.height
                needsLayoutUpdate = true
            }
        }

        // The offset and anchor helpers branch on the orientation, so a change must remeasure.
        if (currentInfo.getOrientationType() != last.orientationType || !last.isInit) {
            last.orientationType = currentInfo.getOrientationType()
            needsLayoutUpdate = true
        }

        val context = currentInfo.context

        // A text colour change re-tints every text view, the logo border and the icons. The
        // coordinate, altitude and weather icons are re-tinted only when their feature is open.
        val color = currentInfo.getTextColor()
        if (color != last.textColor) {
            last.textColor = color
            otherText.setTextColor(color)
            coordinateText.setTextColor(color)
            addressText.setTextColor(color)
            dateText.setTextColor(color)
            titleText.setTextColor(color)
            weatherText.setTextColor(color)
            logoImage.borderColor = color

            // Inside apply, this is the Boolean returned by the adapter, passed as the show flag.
            currentInfo.isOpenStampCoordinate().apply {
                tintAndShowIcon(this, color, R.drawable.draw_stamp_location, coordinateIcon)
            }
            currentInfo.isOpenStampAltitude().apply {
                tintAndShowIcon(this, color, R.drawable.draw_stamp_alt, otherIcon)
            }

            val stampLabel = currentInfo.getStampLabel()
            // The tinted default logo is set as the background only when no stamp label is set.
            // With a label, the logo image is loaded from it further down.
            val isLogoOpen = if (stampLabel == "") {
                currentInfo.stampInfo?.stampLogoIsOpen
                    ?: StampSettings.getInstance(context).stampLogoIsOpen
            } else {
                false
            }

            val currentLogoImage = logoImage
            val setLogoTint = { result: Drawable? -> }

            if (isLogoOpen) {
                try {
                    val logoDrawable = ContextCompat.getDrawable(
                        cameraCanvasDataAdapter.context, R.drawable.draw_stamp_logo
                    )
                    logoDrawable?.setTint(color)
                    currentLogoImage.background = logoDrawable
                    setLogoTint(logoDrawable)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            currentInfo.isOpenStampWeather().apply {
                // The weather icon id is stored as a string and turned into a resource id with
                // toInt. A null or empty id falls back to the default day icon.
                val iconName = WeatherHelper.weatherIconId
                val iconRes = if (iconName.isNullOrEmpty()) R.drawable.weathercorn_01_day
                else iconName.toInt()
                tintAndShowIcon(this, color, iconRes, weatherIcon)
            }

        }
        val alignment = currentInfo.getAlignment()
        if (alignment != last.lastAlignment) {
            last.lastAlignment = alignment
            // Text gravity follows the alignment for the five text rows.
            val finalGravity = when (alignment) {
                StampAlignment.LEFT -> Gravity.START
                StampAlignment.CENTER -> Gravity.CENTER_HORIZONTAL
                StampAlignment.RIGHT -> Gravity.END
            }
            titleText.setGravity(finalGravity)
            dateText.setGravity(finalGravity)
            addressText.setGravity(finalGravity)
            coordinateText.setGravity(finalGravity)
            otherText.setGravity(finalGravity)

            // Both constraint sets are cloned from the live layouts, so only the connections named
            // below change. Side arguments 6 and 7 are ConstraintSet's START and END. LEFT clears
            // the end so the text block hugs the start, CENTER connects both sides to centre it,
            // and RIGHT clears the start.
            val containerConstraint = ConstraintSet()
            containerConstraint.clone(containerLayout)
            val bottomConstraint = ConstraintSet()
            bottomConstraint.clone(bottomLayout)
            when (alignment) {
                StampAlignment.LEFT -> {
                    bottomConstraint.clear(topAnchor.id, 7)
                    bottomConstraint.connect(topAnchor.id, 6, bottomLayout.id, 6)
                }

                StampAlignment.CENTER -> {
                    bottomConstraint.connect(topAnchor.id, 7, bottomLayout.id, 7)
                    bottomConstraint.connect(topAnchor.id, 6, bottomLayout.id, 6)
                }

                StampAlignment.RIGHT -> {
                    bottomConstraint.clear(topAnchor.id, 6)
                    bottomConstraint.connect(topAnchor.id, 7, bottomLayout.id, 7)
                }
            }
            bottomConstraint.applyTo(bottomLayout)
            // RIGHT puts the logo at the container's start with the text block after it. Any other
            // alignment puts the logo at the end, and the small and large margins swap sides to
            // match.
            if (alignment == StampAlignment.RIGHT) {
                containerConstraint.connect(bottomLayout.id, 6, logoImage.id, 7)
                containerConstraint.connect(bottomLayout.id, 7, containerLayout.id, 7)
                containerConstraint.connect(logoImage.id, 6, containerLayout.id, 6)
                containerConstraint.clear(logoImage.id, 7)
                containerConstraint.setMargin(
                    logoImage.id, 6, context.resources.getDimension(R.dimen.draw_room7).toInt()
                )
                containerConstraint.setMargin(
                    bottomLayout.id, 6, context.resources.getDimension(R.dimen.draw_spacing12).toInt()
                )
                containerConstraint.setMargin(
                    bottomLayout.id, 7, context.resources.getDimension(R.dimen.draw_room7).toInt()
                )
            } else {
                containerConstraint.connect(bottomLayout.id, 6, containerLayout.id, 6)
                containerConstraint.connect(bottomLayout.id, 7, logoImage.id, 6)
                containerConstraint.connect(logoImage.id, 7, containerLayout.id, 7)
                containerConstraint.clear(logoImage.id, 6)
                containerConstraint.setMargin(
                    logoImage.id, 7, context.resources.getDimension(R.dimen.draw_room7).toInt()
                )
                containerConstraint.setMargin(
                    bottomLayout.id, 6, context.resources.getDimension(R.dimen.draw_room7).toInt()
                )
                containerConstraint.setMargin(
                    bottomLayout.id, 7, context.resources.getDimension(R.dimen.draw_spacing12).toInt()
                )
            }
            containerConstraint.applyTo(containerLayout)
            // Moving constraints changes the measured size, so the layout is remeasured.
            needsLayoutUpdate = true
        }
        val currentTitle = currentInfo.getTitle()
        // TextUtils.equals also accepts nulls. Hiding an empty title lets the container-visibility
        // check below treat it as gone.
        if (!TextUtils.equals(currentTitle, last.title) || !last.isInit) {
            last.title = currentTitle
            titleText.text = currentTitle
            titleText.isVisible = !TextUtils.isEmpty(currentTitle)
            needsLayoutUpdate = true
        }
        val currentDateString = currentInfo.getDateString()
        // The date is compared only by length, while its text is reassigned on every call. For
        // example, going from 12:59 to 13:00 updates the text without a remeasure, but a change in
        // length remeasures.
        if (currentDateString.length != last.dateFormatString.length || !last.isInit) {
            last.dateFormatString = currentDateString
            dateText.isVisible = !TextUtils.isEmpty(currentDateString)
            needsLayoutUpdate = true
        }
        dateText.text = currentDateString

        val currentAddressString = currentInfo.getAddress()
        if (!TextUtils.equals(currentAddressString, last.addressString) || !last.isInit) {
            last.addressString = currentAddressString
            addressText.text = currentAddressString
            addressText.isVisible = !TextUtils.isEmpty(currentAddressString)
            needsLayoutUpdate = true
        }
        // Taken from stampInfo when present, otherwise from StampSettings. The block reruns when
        // this flag flips, on the first call, or when the stamp label differs from the stored
        // selectLogoUri.
        val isShowStampLogo = currentInfo.stampInfo?.stampLogoIsOpen
            ?: StampSettings.getInstance(context).stampLogoIsOpen
        if (isShowStampLogo != last.isShowStampLogo
            || !last.isInit || last.selectLogoUri != currentInfo.getStampLabel()
        ) {
            val currentLogoUri = currentInfo.getStampLabel()
            last.selectLogoUri = currentLogoUri
            last.isShowStampLogo = isShowStampLogo
            needsLayoutUpdate = true
            if (isShowStampLogo) {
                logoImage.isVisible = true
                // A non-empty label is parsed as a URI and loaded into the logo, and the tinted
                // background is removed. An empty label clears the image and shows the default
                // drawable tinted with the text colour, with no border.
                if (last.selectLogoUri != "") {
                    val uri = Uri.parse(last.selectLogoUri)
                    logoImage.setImageURI(uri)
                    logoImage.background = null
                } else {
                    logoImage.setImageURI(null)
                    logoImage.setImageDrawable(null)
                    val drawable = context.getDrawable(R.drawable.draw_stamp_logo)
                    drawable?.setTint(currentInfo.getTextColor())
                    logoImage.background = drawable
                    logoImage.borderWidth = 0
                }
            } else {
                logoImage.isVisible = false
            }
        }

        val isShowStampWeather = currentInfo.isOpenStampWeather()
        val weatherData = WeatherHelper.weatherData
        run weatherUpdate@{
            // When weather is enabled but no data exists yet, a fetch is launched on the IO scope
            // only if the network is up and WeatherHelper has not already fetched. Without a
            // network, an alert is shown instead.
            if (isShowStampWeather && weatherData == null) {
                if (NetworkChecker.isNetworkAvailable(context)) {
                    if (!WeatherHelper.fetched) {
                        WeatherHelper.scope.launchOnIO(weather.WeatherFetchTask(FlagUpdater(1), context))
                    }
                } else {
                    // Once the alert has been shown, the weather views are left unchanged
                    if (wasAlertShown) return@weatherUpdate
                    try {
                        val builder: AlertDialog.Builder = MaterialAlertDialogBuilder(context)
                        builder.apply {
                            setTitle(R.string.alert_title_msg_permission_network)
                            setPositiveButton(R.string.dialog_confirm, null)
                            create().show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    wasAlertShown = true
                }
            }
            // Taken from stampInfo when present, otherwise from StampSettings.
            val stampWeatherUnit = currentInfo.stampInfo?.stampWeatherUnit
                ?: StampSettings.getInstance(context).stampWeatherUnit
            // This becomes the string "null" while no data exists, so data arriving later changes
            // the string and forces the update below.
            val currentTemperature = "${weatherData?.temperature}"
            if (isShowStampWeather != last.isShowStampWeather
                || !last.isInit
                || stampWeatherUnit != last.stampWeatherUnit
                || !currentTemperature.equals(last.weatherTemp)
            ) {
                last.isShowStampWeather = isShowStampWeather
                last.stampWeatherUnit = stampWeatherUnit
                last.weatherTemp = currentTemperature
                // The weather row is shown only when the feature is on and data exists. The icon
                // is tinted with last.textColor, which was already refreshed earlier in this call.
                val isShow = weatherData != null && isShowStampWeather
                if (isShow) {
                    weatherIcon.isVisible = true
                    weatherText.isVisible = true
                    weatherText.text =
                        WeatherHelper.formatTemperature(stampWeatherUnit, weatherData!!.temperature)
                    tintAndShowIcon(
                        true,
                        last.textColor,
                        WeatherHelper.getWeatherIconRes(weatherData!!.weatherCode),
                        weatherIcon
                    )
                    needsLayoutUpdate = true
                } else {
                    weatherIcon.isVisible = false
                    weatherText.isVisible = false
                    needsLayoutUpdate = true
                }
            }
        }

        val isOpenStampCoordinate = currentInfo.isOpenStampCoordinate()
        // Reruns on a toggle, a changed coordinate string, or the first call. The row shows only
        // when coordinates are open and the string is non-empty.
        if (isOpenStampCoordinate != last.stampCoordinateIsOpen
            || !TextUtils.equals(currentInfo.getStampCoordinateString(), last.stampCoordinateString) || !last.isInit
        ) {
            last.stampCoordinateIsOpen = isOpenStampCoordinate
            last.stampCoordinateString = currentInfo.getStampCoordinateString()
            coordinateText.text = last.stampCoordinateString
            val isShow =
                isOpenStampCoordinate && !TextUtils.isEmpty(last.stampCoordinateString)
            coordinateText.isVisible = isShow
            coordinateIcon.isVisible = isShow
            tintAndShowIcon(
                true,
                last.textColor,
                R.drawable.draw_stamp_location,
                coordinateIcon
            )
            needsLayoutUpdate = true
        }

        var msg = ""
        // The altitude row text is non-empty only when altitude is enabled and a value exists.
        // Like the date, it is compared by length and its text is set on every call.
        if (currentInfo.isOpenStampAltitude() && !TextUtils.isEmpty(currentInfo.getStampAltitude())) {
            msg = CallbackDispatcher.concat(
                "", currentInfo.getStampAltitude()
            )
        }
        if (msg.length != last.otherString.length || !last.isInit) {
            last.otherString = msg
            val isShow = !TextUtils.isEmpty(msg)
            otherText.isVisible = isShow
            otherIcon.isVisible = isShow
            tintAndShowIcon(
                true,
                last.textColor,
                R.drawable.draw_stamp_alt,
                otherIcon
            )
            needsLayoutUpdate = true
        }
        otherText.text = msg
        // Background alpha comes from the opacity percentage, clamped to 0..255
        val opacityF = currentInfo.getBgOpacity() * 0.01f
        // Only the RGB part of the background colour is kept, and the alpha is rebuilt from the
        // opacity.
        val rgb = currentInfo.getBgColor() and 0x00FFFFFF
        var alpha2 = (opacityF * 255).toInt()
        if (alpha2 <= 0) {
            alpha2 = 0
        }
        // For example, opacity 50 gives 0.5 × 255 = 127, which becomes an alpha of 0x7F. Opacity
        // 150 gives 382, which is capped at 255, and negative values end at 0.
        val currentInfoBg = (alpha2.coerceAtMost(255) shl 24) + rgb
        // A new rounded GradientDrawable is built only when the combined colour changes.
        if (currentInfoBg != last.bgColor || !last.isInit) {
            last.bgColor = currentInfoBg
            val background = GradientDrawable()
            background.setColor(last.bgColor)
            background.cornerRadius = cornerRadius
            infoContainer.background = background
        }
        val isBitmap = currentInfo.getMapSnapshotBitmap() != null
        val isMapOpen = currentInfo.isOpenStampMap()
        // The map is visible only when it is open and a snapshot bitmap exists.
        if (isMapOpen != last.mapIsOpen || isBitmap != last.mapIsHasBitmap
            || !last.isInit
        ) {
            last.mapIsHasBitmap = isBitmap
            last.mapIsOpen = currentInfo.isOpenStampMap()
            mapImage.isVisible = last.mapIsOpen && last.mapIsHasBitmap
            needsLayoutUpdate = true
        }
        val bitmap = currentInfo.getMapSnapshotBitmap()
        // The image is reassigned only for a different bitmap instance, and never for a recycled
        // one.
        if (bitmap != null) {
            if (last.lastMapBitmap != bitmap && !bitmap.isRecycled) {
                last.lastMapBitmap = bitmap
                mapImage.setImageBitmap(bitmap)
            }
        }
        // The info container hides itself when every one of its rows, and the logo, is gone.
        infoContainer.isVisible = !(
            titleText.isGone && dateText.isGone && addressText.isGone
                && coordinateText.isGone && otherText.isGone && weatherText.isGone
                && logoImage.isGone
            )
        // isMapGone holds the map's visibility from the last change. A visible map gives the
        // container a fixed minimum height; otherwise WRAP_CONTENT is assigned.
        if (last.isMapGone != mapImage.isVisible || !last.isInit) {
            last.isMapGone = mapImage.isVisible
            if (mapImage.isVisible) {
                containerLayout.minHeight = context.resources.getDimension(
                    R.dimen.draw_room9
                ).toInt()
            } else {
                containerLayout.minHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            needsLayoutUpdate = true
        }

        // Map-only mode applies when the info container is hidden but the map shows. It also
        // reapplies when the position changes while already in that mode, and leaving it restores
        // the normal map layout.
        if (infoContainer.isGone && mapImage.isVisible) {
            if (!last.isOnlyMap || currentInfo.getStampPosition() != last.lastStampPosition) {
                last.isOnlyMap = true
                bottomLayout.isVisible = false
                updateMapLayout(true)
                needsLayoutUpdate = true
            }
        } else {
            if (last.isOnlyMap) {
                last.isOnlyMap = false
                updateMapLayout(false)
                needsLayoutUpdate = true
            }
        }
        // Recorded after the map-only check, so that check always compares against the previous
        // call's position.
        last.lastStampPosition = currentInfo.getStampPosition()

        // The altitude icon gets a start margin only when the coordinate icon before it is
        // visible.
        if (!last.isInit || last.lastCoordinateGone != coordinateIcon.isVisible) {
            last.lastCoordinateGone = coordinateIcon.isVisible
            if (coordinateIcon.isVisible) {
                otherIcon.setStartMargin(
                    context.resources.getDimension(R.dimen.draw_room11).toInt()
                )
            } else {
                otherIcon.setStartMargin(0)
            }
        }
        // The weather icon is spaced from a visible coordinate or altitude icon, and sits flush
        // when it is the only icon.
        val isOnlyWeather = weatherIcon.isVisible && coordinateIcon.isGone && otherIcon.isGone
        if (!last.isInit || last.lastOnlyWeather != isOnlyWeather
            || last.lastWeatherVisible != weatherIcon.isVisible
        ) {
            last.lastOnlyWeather = isOnlyWeather
            last.lastWeatherVisible = weatherIcon.isVisible
            if (coordinateIcon.isVisible || otherIcon.isVisible) {
                weatherIcon.setStartMargin(
                    context.resources.getDimension(R.dimen.draw_room11).toInt()
                )
            } else {
                weatherIcon.setStartMargin(
                    0
                )
            }
        }
        // On any remeasure with the map open, the latest non-recycled snapshot is pushed to the
        // image again.
        if (needsLayoutUpdate && currentInfo.isOpenStampMap()) {
            val latestBitmap = currentInfo.getMapSnapshotBitmap()
            if (latestBitmap != null && !latestBitmap.isRecycled) {
                last.lastMapBitmap = latestBitmap
                mapImage.setImageBitmap(latestBitmap)
            }
        }
        // Set after all comparisons, so every !isInit branch ran on the first call.
        last.isInit = true

        if (needsLayoutUpdate) {
            // If contentWidth is below the threshold (draw_room13 with the map, draw_room12
            // without), the layout is measured at draw_room13. Otherwise it is measured at the
            // content width, so it never goes narrower than draw_room13 and the canvas scale fits
            // it afterwards.
            val maxContentWidth = if (mapImage.isVisible) {
                context.resources.getDimension(R.dimen.draw_room13)
            } else {
                context.resources.getDimension(R.dimen.draw_room12)
            }
            val measureWidth = if (contentWidth(scale) < maxContentWidth) {
                context.resources.getDimension(R.dimen.draw_room13)
            } else contentWidth(scale).toFloat()

            // The width is exact and the height unspecified, so the layout takes its natural
            // height at that width.
            val baseWidthSpec = View.MeasureSpec.makeMeasureSpec(
                measureWidth.toInt(), View.MeasureSpec.EXACTLY
            )
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            // Measured twice: lineCount is valid only after the first pass, the title height is
            // then set from it, and the second pass uses that height.
            measureLayout.measure(baseWidthSpec, heightMeasureSpec)
            if (titleText.isVisible) {
                if (titleText.lineCount >= 2) {
                    titleText.layoutParams = ((titleText.layoutParams) as ConstraintLayout.LayoutParams).apply {
                        height = context.resources.getDimension(R.dimen.draw_spacing22).toInt()
                    }
                } else if (titleText.lineCount == 1) {
                    titleText.layoutParams = ((titleText.layoutParams) as ConstraintLayout.LayoutParams).apply {
                        height = context.resources.getDimension(R.dimen.draw_spacing2).toInt()
                    }
                }
            }
            measureLayout.measure(baseWidthSpec, heightMeasureSpec)
            // Laid out at the origin so that drawing uses the measured size, with positioning left
            // to the canvas translate.
            measureLayout.layout(0, 0, measureLayout.measuredWidth, measureLayout.measuredHeight)

            // A height of 1 is sent when nothing would be drawn.
            heightCallback?.invoke(if (infoContainer.isGone && mapImage.isGone) 1
            else measureLayout.measuredHeight)
        }

        val drawX: Float
        val drawY: Float
        val pivotX: Int
        val pivotY: Int
        // drawX and drawY are the layout's top-left corner in canvas coordinates, and the pivot is
        // the anchored corner or the midpoint. For RIGHT_BOTTOM, the pivot is (anchorX, anchorY)
        // and the layout's bottom-right corner sits exactly there.
        when (currentInfo.getStampPosition()) {
            StampPosition.LEFT_TOP -> {
                drawX = horizontalOffset.toFloat()
                drawY = verticalOffset(scale).toFloat()
                pivotX = horizontalOffset
                pivotY = verticalOffset(scale)
            }
            StampPosition.RIGHT_TOP -> {
                drawX = anchorX.toFloat() - measureLayout.measuredWidth
                drawY = verticalOffset(scale).toFloat()
                pivotX = anchorX
                pivotY = verticalOffset(scale)
            }
            StampPosition.CENTER -> {
                // CENTER uses the midpoints between the left/right and top/bottom edges, offset by
                // half the layout size.
                drawX = (anchorX.toFloat() + horizontalOffset - measureLayout.measuredWidth) / 2f
                drawY = (anchorY(scale).toFloat() + verticalOffset(scale) - measureLayout.measuredHeight) / 2f
                pivotX = (anchorX + horizontalOffset) / 2
                pivotY = (anchorY(scale) + verticalOffset(scale)) / 2
            }
            StampPosition.LEFT_BOTTOM -> {
                drawX = horizontalOffset.toFloat()
                drawY = anchorY(scale).toFloat() - measureLayout.measuredHeight
                pivotX = horizontalOffset
                pivotY = anchorY(scale)
            }
            StampPosition.RIGHT_BOTTOM -> {
                drawX = anchorX.toFloat() - measureLayout.measuredWidth
                drawY = anchorY(scale).toFloat() - measureLayout.measuredHeight
                pivotX = anchorX
                pivotY = anchorY(scale)
            }
        }
        // The factor is contentWidth / measuredWidth × scale in both cases, so the layout is fitted
        // to the content width. For example, a 600 px layout with 400 px content and
        // scale 1 is drawn at 0.667.
        if (measureLayout.measuredWidth > contentWidth(scale)) {
            val scaleFactor = contentWidth(scale).toFloat() / measureLayout.measuredWidth * scale
            canvas1.scale(scaleFactor, scaleFactor, pivotX.toFloat(), pivotY.toFloat())
        }
        else {
            val scaleFactor = contentWidth(scale).toFloat() / measureLayout.measuredWidth * scale
            canvas1.scale(scaleFactor, scaleFactor, pivotX.toFloat(), pivotY.toFloat())
        }

        // Translating after scaling keeps the layout's anchored corner on the pivot, so the stamp
        // grows or shrinks toward that corner or the centre.
        canvas1.translate(drawX, drawY)
        // Draws the laid-out view tree into the transformed canvas.
        measureLayout.draw(canvas1)
    }

    /**
     * Reassigning layoutParams makes the change take effect. The cast requires the view to sit in
     * a ConstraintLayout.
     */
    private fun ImageView.setStartMargin(margin: Int) {
        val params = this.layoutParams as ConstraintLayout.LayoutParams
        params.marginStart = margin
        this.layoutParams = params
    }

    /**
     * Only loads, tints and sets the drawable, without changing visibility; it does nothing when
     * show is false. If loading throws, the trace is printed and the icon keeps its old drawable.
     */
    private fun tintAndShowIcon(show: Boolean, color: Int, resId: Int, icon: ImageView) {
        if (show) {
            try {
                val drawable = ContextCompat.getDrawable(
                    cameraCanvasDataAdapter.context, resId
                )
                drawable?.setTint(color)
                icon.setImageDrawable(drawable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * CENTER centres the map with margins on both sides. LEFT and RIGHT positions pin it to one
     * parent edge. Leaving map-only mode restores the end-anchored map beside the text.
     */
    private fun updateMapLayout(isOnlyMap: Boolean) {
        // CENTER assigns the params and returns early. The LEFT and RIGHT cases fall through to
        // the shared assignment after the when.
        if (isOnlyMap) {
            bottomLayout.isVisible = false
            mapImage.layoutParams?.let {
                if (it is ConstraintLayout.LayoutParams) {
                    when (cameraCanvasDataAdapter.getStampPosition()) {
                        StampPosition.CENTER -> {
                            it.marginStart = marginPx.toInt()
                            it.marginEnd = marginPx.toInt()
                            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            mapImage.layoutParams = it
                            return
                        }
                        StampPosition.LEFT_BOTTOM, StampPosition.LEFT_TOP -> {
                            it.marginStart = marginPx.toInt()
                            it.marginEnd = 0
                            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            it.endToEnd = ConstraintLayout.LayoutParams.UNSET
                        }
                        StampPosition.RIGHT_BOTTOM, StampPosition.RIGHT_TOP -> {
                            it.marginStart = 0
                            it.marginEnd = marginPx.toInt()
                            it.startToStart = ConstraintLayout.LayoutParams.UNSET
                            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }
                }
                mapImage.layoutParams = it
            }
        } else {
            // Restoring makes the text block visible again and pins the map to the parent's end
            // with the standard margin.
            bottomLayout.isVisible = true
            mapImage.layoutParams?.let {
                if (it is ConstraintLayout.LayoutParams) {
                    it.marginStart = 0
                    it.marginEnd = marginPx.toInt()
                    it.startToStart = ConstraintLayout.LayoutParams.UNSET
                    it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
                mapImage.layoutParams = it
            }
        }
    }
}
