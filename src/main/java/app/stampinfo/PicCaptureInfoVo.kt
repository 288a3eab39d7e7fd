package app.stampinfo

import android.location.Location

/**
 * 保存相机拍摄照片时的关键信息
 *
 * Save the key information when shooting photo with camera
 */
data class PicCaptureInfoVo(
    val timeMillis: Long = -1,
    val location: Location? = null
)
