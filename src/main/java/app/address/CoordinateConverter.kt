/*
 * Splits a signed decimal coordinate into whole degrees, decimal minutes and a compass letter,
 * where the sign picks N/S for latitude and E/W for longitude.
 */
package app.address

import kotlin.math.abs

object CoordinateConverter {
    fun toDms(coordinate: Double, isLatitude: Boolean): DmsCoordinate {
        val absCoordinate = abs(coordinate)
        val degrees = absCoordinate.toInt()
        // Example: -73.9857 as a longitude gives degrees 73, minutes 0.9857 * 60 ≈ 59.14 and
        // direction W, which prints as 73°59'W.
        val minutes = (absCoordinate - degrees) * 60
        val direction = when {
            coordinate >= 0 -> if (isLatitude) 'N' else 'E'
            else -> if (isLatitude) 'S' else 'W'
        }
        return DmsCoordinate(degrees, minutes, direction)
    }

    data class DmsCoordinate(val degrees: Int, val minutes: Double, val direction: Char) {
        override fun toString(): String {
            return "%d°%.0f'%c".format(degrees, minutes, direction)
        }
    }
}
