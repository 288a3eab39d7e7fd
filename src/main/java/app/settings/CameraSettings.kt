/*
 * Every property reads its preference afresh on each get and writes it on each set with apply(),
 * which commits in the background, so there is no cached copy to keep in sync. Enums are stored by
 * constant name and read back through readEnum, which falls back to a default. The four flash
 * modes are packed into one JSON string. getInstance gives one instance per process.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import app.model.AspectMode
import app.model.CameraFacing
import app.model.CaptureMode
import app.model.FlashMode
import app.model.FlashSettings
import app.model.QualityLevel
import app.model.ShootingMode
import org.json.JSONObject

/** Camera page preferences (facing, mode, flash, aspect, quality, timer, grid, mirror, sound, effect). */
class CameraSettings private constructor(context: Context) {
    // The application context: the singleton outlives the Activity passed in
    val appContext: Context = context.applicationContext
    val applicationContext: Context get() = appContext
    val context: Context get() = appContext

    /**
     * One private preferences file, "camera_settings", shared by every property below.
     */
    private val prefs: SharedPreferences = appContext.getSharedPreferences("camera_settings", Context.MODE_PRIVATE)

    /**
     * A missing key yields the default's name. A stored name that matches no constant makes
     * enumValueOf throw, and the exception is caught here. For example, "HIGH" under "ps_rqt"
     * fails because the constant is spelled High, so QualityLevel.High is returned.
     */
    private inline fun <reified T : Enum<T>> readEnum(key: String, default: T): T =
        try {
            enumValueOf<T>(prefs.getString(key, default.name) ?: default.name)
        } catch (e: Exception) {
            default
        }

    var cameraWhich: CameraFacing
        get() = readEnum("ps_cw", CameraFacing.BACK)
        set(value) = prefs.edit().putString("ps_cw", value.name).apply()

    var cameraModel: CaptureMode
        get() = readEnum("ps_scm", CaptureMode.PHOTO)
        set(value) = prefs.edit().putString("ps_scm", value.name).apply()

    var scalePhotoType: AspectMode
        get() = readEnum("ps_spt", AspectMode.SCALE_43)
        set(value) = prefs.edit().putString("ps_spt", value.name).apply()

    var resultQualityType: QualityLevel
        get() = readEnum("ps_rqt", QualityLevel.High)
        set(value) = prefs.edit().putString("ps_rqt", value.name).apply()

    var delayedPhotoType: ShootingMode
        get() = readEnum("ps_dpt", ShootingMode.DELAY_OFF)
        set(value) = prefs.edit().putString("ps_dpt", value.name).apply()

    var enableShutterSound: Boolean
        get() = prefs.getBoolean("pb_ess", true)
        set(value) = prefs.edit().putBoolean("pb_ess", value).apply()

    var isAssistiveGrid: Boolean
        get() = prefs.getBoolean("pb_ag", false)
        set(value) = prefs.edit().putBoolean("pb_ag", value).apply()

    var isFrontCameraMirror: Boolean
        get() = prefs.getBoolean("pb_fcm", true)
        set(value) = prefs.edit().putBoolean("pb_fcm", value).apply()

    // Set once video mode has been chosen; until then the mode switch marks the video label
    var videoModeVisited: Boolean
        get() = prefs.getBoolean("pb_usv", false)
        set(value) = prefs.edit().putBoolean("pb_usv", value).apply()

    // Camera.Parameters colour effect name
    var cameraEffect: String
        get() = prefs.getString("ps_ce", "none") ?: "none"
        set(value) = prefs.edit().putString("ps_ce", value).apply()

    /** Stored as JSON under "ps_fm"; a missing or broken value keeps the defaults. */
    var cameraFlashModel: FlashSettings
        get() {
            val settings = FlashSettings()
            try {
                // An empty or missing value makes the JSONObject constructor throw, so all four
                // modes keep their defaults.
                val json = JSONObject(prefs.getString("ps_fm", "") ?: "")
                // A missing key falls back to the default name. A bad value throws, which keeps
                // the modes already parsed and leaves the later ones at their defaults: a bad
                // "bvft" keeps the parsed back photo mode and leaves the front modes at AUTO and
                // OFF.
                settings.backPhotoFlash = FlashMode.valueOf(json.optString("bpft", "AUTO"))
                settings.backVideoFlash = FlashMode.valueOf(json.optString("bvft", "OFF"))
                settings.frontPhotoFlash = FlashMode.valueOf(json.optString("fpft", "AUTO"))
                settings.frontVideoFlash = FlashMode.valueOf(json.optString("fvft", "OFF"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return settings
        }
        set(value) {
            // These keys and names match the getter's, so a value written here reads back
            // unchanged.
            val json = JSONObject()
                .put("bpft", value.backPhotoFlash.name)
                .put("bvft", value.backVideoFlash.name)
                .put("fpft", value.frontPhotoFlash.name)
                .put("fvft", value.frontVideoFlash.name)
            prefs.edit().putString("ps_fm", json.toString()).apply()
        }

    companion object {
        @Volatile
        private var instance: CameraSettings? = null

        fun getInstance(context: Context): CameraSettings =
            instance ?: synchronized(this) {
                // Checked again inside the lock so two threads racing here build only one
                // instance; the first caller's application context is the one kept.
                instance ?: CameraSettings(context).also { instance = it }
            }
    }
}
