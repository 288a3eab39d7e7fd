/*
 * Flags which original-photo data is missing (date, coordinates, altitude); hasMiss reports
 * whether any is.
 */
package app.stampinfo

data class PicInfoMissVo(
    val isDateMiss: Boolean = false, // 原照片时间数据是否丢失
    val isLocationMiss: Boolean = false, // 原照片位置信息是否丢失（经、纬度）
    val isAltitudeMiss: Boolean = false, // 原照片海拔信息是否丢失
) {
    fun hasMiss() : Boolean {
        return isDateMiss || isLocationMiss || isAltitudeMiss
    }
}
