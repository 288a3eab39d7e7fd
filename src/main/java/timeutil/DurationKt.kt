/*
 * Packs a duration into one Long: values in range are stored as nanoseconds shifted left with the
 * low bit clear, others as milliseconds through packLong. packInt takes the nanosecond path
 * directly for units up to SECONDS.
 */
package timeutil

import bounds.coerceMillis
import units.convertUnit

fun packDuration(value: Long, unit: DurationUnit): Long {
    val maxNanos = convertUnit(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    val minNanos = -maxNanos
    // Example: 5 seconds converts to 5,000,000,000 ns and packs to 10,000,000,000.
    if (value in minNanos..maxNanos) {
        return (convertUnit(value, unit, DurationUnit.NANOSECONDS) shl 1)
    } else {
        if (unit >= DurationUnit.MILLISECONDS) {
            val sign = java.lang.Long.signum(value).toLong()
            // Values below -Long.MAX_VALUE are clamped first so abs cannot overflow on
            // Long.MIN_VALUE.
            val magnitude = Math.abs(if (value < -Long.MAX_VALUE) -Long.MAX_VALUE else value)
            // Example: magnitude 2 at ordinal 4 gives bits 128-62-48=18, below 63, so the plain
            // product 120,000 is used.
            val multiplier = when (unit.ordinal) {
                2 -> 1L
                3 -> 1000L
                4 -> 60000L
                5 -> 3600000L
                6 -> 86400000L
                else -> throw IllegalStateException("Wrong unit for millisMultiplier: $unit")
            }
            val maxMillis = 4611686018427387903L
            val millis: Long = if (magnitude == 0L) {
                0L
            } else if (magnitude == 1L) {
                if (multiplier <= maxMillis) multiplier else maxMillis
            } else if (multiplier == 1L) {
                if (magnitude > maxMillis) maxMillis else magnitude
            } else {
                // Saturating multiplication: the product fits when the operands' bit lengths sum to at most 63
                val bits = 128 - java.lang.Long.numberOfLeadingZeros(magnitude) -
                    java.lang.Long.numberOfLeadingZeros(multiplier)
                if (bits < 63) {
                    magnitude * multiplier
                } else if (bits <= 63) {
                    val product = magnitude * multiplier
                    if (product > maxMillis) maxMillis else product
                } else {
                    maxMillis
                }
            }
            // The sign is applied after saturation, so negative inputs clamp to the same
            // magnitude.
            return packLong(millis * sign)
        } else {
            return packLong(coerceMillis(DurationUnit.MILLISECONDS.timeUnit.convert(value, unit.timeUnit)))
        }
    }
}

fun packInt(value: Int, unit: DurationUnit): Long {
    // An Int in these units always fits in nanoseconds after the shift, so the range check is
    // skipped.
    if (unit <= DurationUnit.SECONDS) {
        return convertUnit(value.toLong(), unit, DurationUnit.NANOSECONDS) shl 1
    } else {
        return packDuration(value.toLong(), unit)
    }
}

// The low bit set marks a value held in milliseconds.
fun packLong(rawValue: Long): Long {
    return (rawValue shl 1) + 1L
}
