/*
 * Reports which capture metadata of an album photo can be read: fromMetadata inspects an
 * ExifEditor to set the three flags, and the instance methods turn the false flags into a list of
 * names or one underscore-joined tag.
 */
package watermark.template

import app.address.ExifDateParser
import exif.ExifEditor

/**
 * 专辑照片原始元数据可用性快照。字段语义：
 *
 * - [hasDatetime]：可解析出拍摄时间
 * - [hasGeo]：可解析出非零、范围合法的 GPS 经纬度
 * - [hasAltitude]：可解析出有效海拔
 */
data class AlbumMetadataStatus(
    val hasDatetime: Boolean,
    val hasGeo: Boolean,
    val hasAltitude: Boolean,
) {
    /** 返回缺失字段名。空 List 表示三项齐全。 */
    fun missingFields(): ArrayList<String> {
        // Names go in the fixed order datetime, geo, altitude, which also fixes the order inside
        // the describeMissing tag.
        val missing = ArrayList<String>()
        if (!hasDatetime) missing.add("datetime")
        if (!hasGeo) missing.add("geo")
        if (!hasAltitude) missing.add("altitude")
        return missing
    }

    /** 缺失字段的短串，例如 `datetime_unavailable` / `geo_unavailable` / `all_available`。 */
    fun describeMissing(): String {
        val missing = missingFields()
        if (missing.isEmpty()) return "all_available"
        // E.g. datetime present but geo and altitude missing gives geo_altitude_unavailable.
        return missing.joinToString("_") + "_unavailable"
    }

    companion object Factory {
        fun fromMetadata(metadata: ExifEditor?): AlbumMetadataStatus {
            // A result of -1L is the value treated as no parsable time; a null metadata is passed
            // straight to the parser.
            val hasDatetime = ExifDateParser.parseDateTime(metadata) != -1L
            val coordinates = metadata?.getCoordinates()
            // Index 0 is range-checked as latitude and index 1 as longitude; only the exact pair
            // (0.0, 0.0) is rejected as empty, so (0.0, 45.0) still passes.
            val hasGeo = coordinates != null &&
                coordinates.size >= 2 &&
                !coordinates[0].isNaN() &&
                !coordinates[1].isNaN() &&
                (coordinates[0] != 0.0 || coordinates[1] != 0.0) &&
                coordinates[0] in -90.0..90.0 &&
                coordinates[1] in -180.0..180.0
            // A null metadata short-circuits before getAltitude; a NaN altitude counts as
            // unavailable.
            val hasAltitude = metadata != null && !metadata.getAltitude().isNaN()
            return AlbumMetadataStatus(
                hasDatetime = hasDatetime,
                hasGeo = hasGeo,
                hasAltitude = hasAltitude,
            )
        }
    }
}
