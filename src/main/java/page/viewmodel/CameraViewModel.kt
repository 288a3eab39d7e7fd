/*
 * Holds camera page state as LiveData fields and keeps them in step with the stored CameraSettings
 * and StampSettings. reset copies the stored values into the fields. The setters write a setting
 * first and then publish it, so observers see what was saved. Tap count and last tap time are
 * public fields, and only onCleared changes them here. isTakeCameraResultEnabled reads these
 * fields and caches a remote config value on CheckModeHelper.
 */
package page.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.address.CheckModeHelper
import app.settings.CameraSettings
import app.settings.StampSettings
import app.model.AspectMode
import app.model.CaptureMode
import app.model.FlashSettings
import app.model.QualityLevel
import app.model.ShootingMode
import remoteconfig.RemoteConfig
import java.util.concurrent.TimeUnit

class CameraViewModel(application: Application) : AndroidViewModel(application) {

    var tapCount = 0

    var lastTapTime: Long = 0

    val flashType = MutableLiveData<FlashSettings>()
    val shootingMode = MutableLiveData<ShootingMode>()
    val flashMode = MutableLiveData<AspectMode>()
    val captureMode = MutableLiveData<CaptureMode>()
    val timerMode = MutableLiveData<QualityLevel>()
    val showGrid = MutableLiveData<Boolean>()
    val showLeveler = MutableLiveData<Boolean>()
    val showMirror = MutableLiveData<Boolean>()
    val hdrEnabled = MutableLiveData(false)
    val isMuted = MutableLiveData(false)


    override fun onCleared() {
        super.onCleared()
        // Only the count is cleared; lastTapTime keeps its value.
        tapCount = 0
    }


    fun isTakeCameraResultEnabled(): Boolean {
        // Needs at least two taps and two whole seconds since lastTapTime, because toSeconds
        // truncates: 1.9 s gives 1 and fails, 2.0 s passes. lastTapTime must be a System.nanoTime
        // reading for the subtraction to mean anything.
        if (tapCount > 1 && TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - lastTapTime) > 1) {
            // The setting is read once and cached; an unparsable value counts as 0
            try {
                // -1 marks that the remote value has not been read yet.
                if (CheckModeHelper.cachedValueA == -1) {
                    val value = RemoteConfig.getString("take_camera_result", "")
                    CheckModeHelper.cachedValueA = if (TextUtils.isEmpty(value)) 0 else Integer.parseInt(value)
                }
            } catch (e: Exception) {
                CheckModeHelper.cachedValueA = 0
            }
            // Any nonzero value enables it, including negative numbers other than -1 returned from
            // parsing.
            if (CheckModeHelper.cachedValueA != 0) return true
        }

        return false
    }

    fun setCaptureMode(context: Context, newMode: CaptureMode) {

        // Choosing the current mode again writes nothing and notifies no one.
        if (newMode == captureMode.value) return

        val settings = CameraSettings.getInstance(context)
        settings.cameraModel = newMode

        // 更新LiveData状态
        captureMode.value = newMode
    }

    fun toggleGridVisibility(context: Context) {
        // Flips keepOriginPicture and posts it to showMirror. postValue delivers later on the main
        // thread, so this may be called from any thread.
        StampSettings.getInstance(context).keepOriginPicture = !StampSettings.getInstance(context).keepOriginPicture
        showMirror.postValue(StampSettings.getInstance(context).keepOriginPicture)
    }

    // 循环切换到下一个模式，最后一个之后回到第一个
    fun cycleFlashMode(context: Context) {
        // Nothing changes until reset has given flashMode a value.
        val currentMode = flashMode.value ?: return
        val settings = CameraSettings.getInstance(context)

        // 获取所有可用的模式
        val modes = AspectMode.values()
        val nextMode = if (modes.isEmpty()) currentMode
        else {
            val currentIndex = currentMode.ordinal
            // With four modes, ordinal 1 goes to 2 and ordinal 3 wraps to 0.
            val nextIndex = if (currentIndex + 1 >= modes.size) 0 else currentIndex + 1
            modes[nextIndex]
        }

        settings.scalePhotoType = nextMode
        // The field is read back from settings, so it shows what was stored.
        flashMode.value = CameraSettings.getInstance(context).scalePhotoType

    }


    // Photos are framed by the chosen aspect; video by the preview size
    fun usesPreviewScale(): Boolean = isPhotoMode()

    // Loads the page state from the stored camera settings
    fun reset(context: Context) {
        val settings = CameraSettings.getInstance(context)
        // These use setValue, so reset must run on the main thread.
        captureMode.value = settings.cameraModel
        flashMode.value = settings.scalePhotoType
        timerMode.value = settings.resultQualityType
        shootingMode.value = settings.delayedPhotoType
        flashType.value = settings.cameraFlashModel
        showLeveler.value = settings.isAssistiveGrid
        showGrid.value = settings.isFrontCameraMirror
        showMirror.value = StampSettings.getInstance(context).keepOriginPicture
    }

    fun isPhotoMode(): Boolean {
        // The stored setting decides this, not the captureMode field.
        val settings = CameraSettings.getInstance(getApplication())
        return settings.cameraModel == CaptureMode.PHOTO
    }
}
