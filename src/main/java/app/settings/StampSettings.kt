/*
 * Exposes stamp settings as Kotlin properties, each stored under its own key in the preferences
 * store reached through PrefsHolder. Each delegate pairs a reader lambda, which fetches the key
 * with a default, and a writer lambda. The writer stores the new value and returns it when
 * persistEnabled is true; otherwise it returns the property's current value. Enum settings are
 * saved by constant name and parsed back with valueOf, falling back to a fixed constant when the
 * stored text matches none. Callers normally share one instance through getInstance, so a
 * persistEnabled change made by one caller is seen by every caller of that instance.
 */
package app.settings

import prefs.PrefsHolder
import app.model.StampAlignment
import app.model.StampPosition
import app.model.ThemeType
import app.temperature.TempFileKind as WeatherUnit
import android.content.Context
import android.graphics.Color

/**
 * Construct through getInstance so that all callers share one persistEnabled flag and one set of
 * delegates.
 */
class StampSettings(context: Context) {
    /**
     * Keeps the application context rather than the caller's, so the long-lived shared instance
     * does not hold onto an Activity.
     */
    val appContext: Context = context.applicationContext

    // When false, assignments are not persisted and the property keeps its current value
    var persistEnabled: Boolean = true

    /**
     * The writer lambda returns the value the delegate should report. That is the new value when
     * it was persisted, or the property's current value when it was not.
     */
    var dateFormatType: String by PrefProperty<String>(
        { PrefsHolder.get(appContext).getString("ps_dft", "yyyy-MM-dd HH:mm:ss") },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putString("ps_dft", it)
                it
            } else {
                // This reads the property through its own delegate rather than the preference
                // directly. A write while persistence is off therefore leaves the reported value
                // unchanged.
                dateFormatType
            }
        }
    )

    /**
     * Read-only, so no writer lambda is given; it can only change when the "ps_tt" key is written
     * elsewhere.
     */
    val themeType: ThemeType by prefProperty {
        // valueOf throws on a stored name that matches no constant, for example after a constant
        // is renamed. The catch then falls back to the first declared ThemeType.
        try {
            ThemeType.valueOf(PrefsHolder.get(appContext).getString("ps_tt", ThemeType.values()[0].name))
        } catch (e: Exception) {
            ThemeType.values()[0]
        }
    }

    var stampTitleString: String by PrefProperty<String>(
        { PrefsHolder.get(appContext).getString("ps_st", "") },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putString("ps_st", it)
                it
            } else {
                stampTitleString
            }
        }
    )

    var stampCoordinateIsOpen: Boolean by PrefProperty<Boolean>(
        { PrefsHolder.get(appContext).prefs.getBoolean("pb_scoor", false) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putBoolean("pb_scoor", it)
                it
            } else {
                stampCoordinateIsOpen
            }
        }
    )

    var stampAltitudeIsOpen: Boolean by PrefProperty<Boolean>(
        { PrefsHolder.get(appContext).prefs.getBoolean("pb_saltit", false) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putBoolean("pb_saltit", it)
                it
            } else {
                stampAltitudeIsOpen
            }
        }
    )

    var stampMapIsOpen: Boolean by PrefProperty<Boolean>(
        { PrefsHolder.get(appContext).prefs.getBoolean("pb_smap", false) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putBoolean("pb_smap", it)
                it
            } else {
                stampMapIsOpen
            }
        }
    )

    var stampTextColor: Int by PrefProperty<Int>(
        { PrefsHolder.get(appContext).prefs.getInt("pi_stc", Color.WHITE) },
        {
            if (persistEnabled) {
                // The Int settings write through SharedPreferences.edit().apply(), which updates
                // memory at once and saves to disk in the background. The Boolean and String
                // settings instead go through PrefsHolder's own put methods.
                PrefsHolder.get(appContext).prefs.edit().putInt("pi_stc", it).apply()
                it
            } else {
                stampTextColor
            }
        }
    )

    var stampBgColor: Int by PrefProperty<Int>(
        { PrefsHolder.get(appContext).prefs.getInt("pi_sbc", Color.BLACK) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).prefs.edit().putInt("pi_sbc", it).apply()
                it
            } else {
                stampBgColor
            }
        }
    )

    /**
     * Stored as a plain Int defaulting to 100; no range is enforced on read or write.
     */
    var stampBgColorOpacity: Int by PrefProperty<Int>(
        { PrefsHolder.get(appContext).prefs.getInt("pi_sbco", 100) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).prefs.edit().putInt("pi_sbco", it).apply()
                it
            } else {
                stampBgColorOpacity
            }
        }
    )

    var stampAlignment: StampAlignment by PrefProperty<StampAlignment>(
        {
            try {
                StampAlignment.valueOf(PrefsHolder.get(appContext).getString("ps_sa", StampAlignment.values()[0].name))
            } catch (e: Exception) {
                // The fallback depends on declaration order: reordering StampAlignment's constants
                // changes which one unreadable stored data becomes.
                StampAlignment.values()[0]
            }
        },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putString("ps_sa", it.name)
                it
            } else {
                stampAlignment
            }
        }
    )

    var stampPosition: StampPosition by PrefProperty<StampPosition>(
        {
            try {
                StampPosition.valueOf(PrefsHolder.get(appContext).getString("ps_sp", "LEFT_BOTTOM"))
            } catch (e: Exception) {
                // Unlike alignment, position falls back to the named LEFT_BOTTOM constant, so
                // reordering StampPosition does not change the default.
                StampPosition.LEFT_BOTTOM
            }
        },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putString("ps_sp", it.name)
                it
            } else {
                stampPosition
            }
        }
    )

    /**
     * Same type as stampPosition but a separate key, so the compass and the stamp are placed
     * independently.
     */
    var compassPosition: StampPosition by PrefProperty<StampPosition>(
        {
            try {
                StampPosition.valueOf(PrefsHolder.get(appContext).getString("ps_cp", "LEFT_BOTTOM"))
            } catch (e: Exception) {
                StampPosition.LEFT_BOTTOM
            }
        },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putString("ps_cp", it.name)
                it
            } else {
                compassPosition
            }
        }
    )

    /**
     * A free-form String; no set of allowed values is checked here.
     */
    var stampLocationType: String by PrefProperty<String>(
        { PrefsHolder.get(appContext).getString("ps_slt", "formatAddress") },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putString("ps_slt", it)
                it
            } else {
                stampLocationType
            }
        }
    )

    var keepOriginPicture: Boolean by PrefProperty<Boolean>(
        { PrefsHolder.get(appContext).prefs.getBoolean("pb_kop", false) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putBoolean("pb_kop", it)
                it
            } else {
                keepOriginPicture
            }
        }
    )

    var showCompass: Boolean by PrefProperty<Boolean>(
        { PrefsHolder.get(appContext).prefs.getBoolean("pb_scomp", false) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putBoolean("pb_scomp", it)
                it
            } else {
                showCompass
            }
        }
    )

    var stampLogoIsOpen: Boolean by PrefProperty<Boolean>(
        { PrefsHolder.get(appContext).prefs.getBoolean("pb_slogo", false) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putBoolean("pb_slogo", it)
                it
            } else {
                stampLogoIsOpen
            }
        }
    )

    var stampWeatherIsOpen: Boolean by PrefProperty<Boolean>(
        { PrefsHolder.get(appContext).prefs.getBoolean("pb_sweather", false) },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putBoolean("pb_sweather", it)
                it
            } else {
                stampWeatherIsOpen
            }
        }
    )

    /**
     * WeatherUnit is the local alias for TempFileKind, saved under "pwu" by constant name.
     */
    var stampWeatherUnit: WeatherUnit by PrefProperty<WeatherUnit>(
        {
            try {
                WeatherUnit.valueOf(PrefsHolder.get(appContext).getString("pwu", WeatherUnit.values()[0].name))
            } catch (e: Exception) {
                WeatherUnit.values()[0]
            }
        },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putString("pwu", it.name)
                it
            } else {
                stampWeatherUnit
            }
        }
    )

    /**
     * Defaults to an empty string when no logo has been stored.
     */
    var stampLogoUri: String by PrefProperty<String>(
        { PrefsHolder.get(appContext).getString("last_used_logo", "") },
        {
            if (persistEnabled) {
                PrefsHolder.get(appContext).putString("last_used_logo", it)
                it
            } else {
                stampLogoUri
            }
        }
    )

    companion object Instances {
        // @Volatile makes the instance assigned inside the lock visible to threads that read it
        // outside the lock.
        @Volatile
        private var instance: StampSettings? = null // 单例实例

        // Only the context from the first call builds the instance; later calls ignore their
        // argument and return the existing object.
        fun getInstance(context: Context): StampSettings {
            // 双重检查锁定防止重复初始化
            return instance ?: synchronized(Instances) {
                // The second null check inside synchronized stops two threads that both saw null
                // from each creating an instance.
                instance ?: StampSettings(context).also { instance = it }
            }
        }
    }
}
