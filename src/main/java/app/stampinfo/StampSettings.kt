/*
 * Holds the photo stamp options as mutable fields, filled from one of three sources: the declared
 * defaults, the app's stored settings through loadFromPrefs, or a Bundle through restoreState.
 * saveState writes every field into a Bundle under fixed keys, and restoreState reads those same
 * keys back, so the two methods must be changed together. When a key is missing from the Bundle,
 * restoreState falls back to the stored app setting for each field that the settings hold. The
 * logo index and the two Boolean lists live only in the Bundle and are never read from stored
 * settings.
 */
package app.stampinfo

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.settings.StampSettings as AppSettings
import app.model.StampAlignment
import app.model.StampPosition
import app.temperature.TempFileKind

class StampSettings {

    var dateFormatType: String = "systema;2;2"


    var stampTitleString: String = ""
    var stampLocationType: String = ""
    var stampCoordinateIsOpen: Boolean = false
    var stampAltitudeIsOpen: Boolean = false
    var stampMapIsOpen: Boolean = false
    var stampTextColor: Int = Color.WHITE
    var stampBgColor: Int = Color.BLACK
    var stampBgColorOpacity: Int = 50
    var stampAlignment: StampAlignment = StampAlignment.LEFT
    var stampPosition: StampPosition = StampPosition.LEFT_BOTTOM
    var compassPosition: StampPosition = StampPosition.LEFT_BOTTOM
    var keepOriginPicture: Boolean = false
    var showCompass: Boolean = false
    var stampLogoIsOpen: Boolean = false
    var stampWeatherIsOpen: Boolean = false
    var stampWeatherUnit: TempFileKind = TempFileKind.TEMP_C

    var stampLogoUri: String = ""
    /**
     * -1 is both the declared default and the restore fallback; loadFromPrefs never sets this
     * field.
     */
    var logoSelectIndex: Int = -1


    // 在没有EXIF时是否能够修改
    var dataInNoExifCanChange: ArrayList<Boolean> = arrayListOf(false, false, false, false, false, false)

    // 是否需要显示获取当前信息的toast；true需要显示该toast，false不需要
    var showCurInfoToast: ArrayList<Boolean> = arrayListOf(false, false, false, false)


    /**
     * Leaves every field at its declared default.
     */
    constructor() {

    }

    // 从应用设置读取
    constructor(activity: FragmentActivity) {
        // logoSelectIndex and the two Boolean lists keep their declared defaults here, because
        // loadFromPrefs does not set them.
        loadFromPrefs(activity)
    }

    // 从保存的状态恢复
    constructor(activity: FragmentActivity, savedInstanceState: Bundle) {
        // The declared defaults matter here only for logoSelectIndex and the two lists when their
        // keys are absent; every other field comes from the Bundle or the stored settings.
        restoreState(activity, savedInstanceState)
    }

    /**
     * Copies the eighteen values the app settings expose, one getInstance lookup per field;
     * calling it again overwrites any in-memory changes to those fields.
     */
    fun loadFromPrefs(activity: Context) {
        dateFormatType = AppSettings.getInstance(activity).dateFormatType
        stampLocationType = AppSettings.getInstance(activity).stampLocationType
        stampTitleString = AppSettings.getInstance(activity).stampTitleString
        stampCoordinateIsOpen = AppSettings.getInstance(activity).stampCoordinateIsOpen
        stampAltitudeIsOpen = AppSettings.getInstance(activity).stampAltitudeIsOpen
        stampMapIsOpen = AppSettings.getInstance(activity).stampMapIsOpen
        stampTextColor = AppSettings.getInstance(activity).stampTextColor
        stampBgColor = AppSettings.getInstance(activity).stampBgColor
        stampBgColorOpacity = AppSettings.getInstance(activity).stampBgColorOpacity
        stampAlignment = AppSettings.getInstance(activity).stampAlignment
        stampPosition = AppSettings.getInstance(activity).stampPosition
        compassPosition = AppSettings.getInstance(activity).compassPosition
        keepOriginPicture = AppSettings.getInstance(activity).keepOriginPicture
        showCompass = AppSettings.getInstance(activity).showCompass
        stampLogoIsOpen = AppSettings.getInstance(activity).stampLogoIsOpen
        stampWeatherIsOpen = AppSettings.getInstance(activity).stampWeatherIsOpen
        stampWeatherUnit = AppSettings.getInstance(activity).stampWeatherUnit
        stampLogoUri = AppSettings.getInstance(activity).stampLogoUri
    }


    // Restore state from a saved bundle
    fun restoreState(activity: Context, savedInstanceState: Bundle) {

        // Each getter returns the saved value when the key is present, otherwise the current
        // stored setting, so a Bundle lacking some keys still gives usable values.
        dateFormatType = savedInstanceState.getString("dateFormatType", AppSettings.getInstance(activity).dateFormatType)
        stampTitleString = savedInstanceState.getString("stampTitleString", AppSettings.getInstance(activity).stampTitleString)
        stampLocationType = savedInstanceState.getString("stampLocationType", AppSettings.getInstance(activity).stampLocationType)

        stampCoordinateIsOpen = savedInstanceState.getBoolean("stampCoordinateIsOpen", AppSettings.getInstance(activity).stampCoordinateIsOpen)
        stampAltitudeIsOpen = savedInstanceState.getBoolean("stampAltitudeIsOpen", AppSettings.getInstance(activity).stampAltitudeIsOpen)
        stampMapIsOpen = savedInstanceState.getBoolean("stampMapIsOpen", AppSettings.getInstance(activity).stampMapIsOpen)

        stampTextColor = savedInstanceState.getInt("stampTextColor", AppSettings.getInstance(activity).stampTextColor)
        stampBgColor = savedInstanceState.getInt("stampBgColor", AppSettings.getInstance(activity).stampBgColor)
        stampBgColorOpacity = savedInstanceState.getInt("stampBgColorOpacity", AppSettings.getInstance(activity).stampBgColorOpacity)

        keepOriginPicture = savedInstanceState.getBoolean("keepOriginPicture", AppSettings.getInstance(activity).keepOriginPicture)
        showCompass = savedInstanceState.getBoolean("showCompass", AppSettings.getInstance(activity).showCompass)


        // Enums are saved by name: a missing key yields "", valueOf throws
        // IllegalArgumentException, and the catch returns the stored setting. For example, a saved
        // "LEFT" restores StampAlignment.LEFT, while an absent key or a name no longer in the enum
        // restores the app's stored alignment.
        stampAlignment = try {
            StampAlignment.valueOf(savedInstanceState.getString("stampAlignment", ""))
        } catch (e: Exception) {
            AppSettings.getInstance(activity).stampAlignment
        }

        stampPosition = try {
            StampPosition.valueOf(savedInstanceState.getString("stampPosition", ""))
        } catch (e: Exception) {
            AppSettings.getInstance(activity).stampPosition
        }

        compassPosition = try {
            StampPosition.valueOf(savedInstanceState.getString("compassPosition", ""))
        } catch (e: Exception) {
            AppSettings.getInstance(activity).compassPosition
        }

        stampLogoIsOpen = savedInstanceState.getBoolean("stampLogoIsOpen", AppSettings.getInstance(activity).stampLogoIsOpen)
        // The key ends with a space, the same string saveState writes; if only one of the two
        // changes, the saved value is never found and the stored setting is used.
        stampWeatherIsOpen = savedInstanceState.getBoolean("stampWeatherIsOpen ", AppSettings.getInstance(activity).stampWeatherIsOpen)
        stampLogoUri = savedInstanceState.getString("stampLogoUri", AppSettings.getInstance(activity).stampLogoUri)

        stampWeatherUnit = try {
            TempFileKind.valueOf(savedInstanceState.getString("stampWeatherUnit", ""))
        } catch (e: Exception) {
            AppSettings.getInstance(activity).stampWeatherUnit
        }

        // LOGO select index
        logoSelectIndex = savedInstanceState.getInt("stampLogoSelectIndex", -1)

        // Not load from prefs.
        dataInNoExifCanChange = (savedInstanceState.getBooleanArray("stampDataInNoExifCanChange")?.toMutableList() ?: arrayListOf(false, false, false, false, false, false)) as ArrayList<Boolean>
        // The restored lists keep whatever length was saved; absent arrays give six and four false
        // entries, the same as the declared defaults.
        showCurInfoToast = (savedInstanceState.getBooleanArray("showCurInfoToast")?.toMutableList() ?: arrayListOf(false, false, false, false)) as ArrayList<Boolean>

    }


    /**
     * Writes every field under the keys restoreState reads. Enums go in as name strings and the
     * lists as fresh BooleanArray copies, so later edits to the fields do not change the Bundle.
     */
    fun saveState(savedInstanceState: Bundle) {
        savedInstanceState.putString("dateFormatType", dateFormatType)
        savedInstanceState.putString("stampTitleString", stampTitleString)
        savedInstanceState.putString("stampLocationType", stampLocationType)

        savedInstanceState.putBoolean("stampCoordinateIsOpen", stampCoordinateIsOpen)
        savedInstanceState.putBoolean("stampAltitudeIsOpen", stampAltitudeIsOpen)
        savedInstanceState.putBoolean("stampMapIsOpen", stampMapIsOpen)

        savedInstanceState.putInt("stampTextColor", stampTextColor)
        savedInstanceState.putInt("stampBgColor", stampBgColor)
        savedInstanceState.putInt("stampBgColorOpacity", stampBgColorOpacity)


        // Saved by name so restoreState can rebuild it with valueOf; renaming an enum constant
        // makes bundles saved earlier fall back to the stored setting.
        savedInstanceState.putString("stampAlignment", stampAlignment.name)

        savedInstanceState.putString("stampPosition", stampPosition.name)
        savedInstanceState.putBoolean("keepOriginPicture", keepOriginPicture)
        savedInstanceState.putBoolean("showCompass", showCompass)
        savedInstanceState.putString("compassPosition", compassPosition.name)

        savedInstanceState.putBoolean("stampLogoIsOpen", stampLogoIsOpen)
        // The trailing space must match the key restoreState reads.
        savedInstanceState.putBoolean("stampWeatherIsOpen ", stampWeatherIsOpen)
        savedInstanceState.putString("stampWeatherUnit", stampWeatherUnit.name)

        savedInstanceState.putString("stampLogoUri", stampLogoUri)
        savedInstanceState.putInt("stampLogoSelectIndex", logoSelectIndex)

        // Element order is kept, so each index in a list means the same thing after restore.
        savedInstanceState.putBooleanArray("stampDataInNoExifCanChange", dataInNoExifCanChange.toBooleanArray())
        savedInstanceState.putBooleanArray("showCurInfoToast", showCurInfoToast.toBooleanArray())


    }


}
