/*
 * Xorwow generator: each step shifts the five words x to v along, mixes in a new v, and adds a
 * counter that grows by 362437.
 */
package random

import java.io.Serializable

internal class XorWowRandom : Random2(), Serializable {
    var x = 0
    var y = 0
    var z = 0
    var w = 0
    var v = 0
    var addend = 0

    /**
     * The mask is -1 for positive counts and 0 for zero, so nextBits(3) returns the top 3 bits,
     * and nextBits(0) returns 0 even though ushr 32 shifts by nothing.
     */
    override fun nextBits(bitCount: Int): Int =
        (-bitCount shr 31) and (nextRawInt().ushr(32 - bitCount))

    override fun nextRawInt(): Int {
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        val v0 = v
        w = v0
        t = t xor (t shl 1) xor v0 xor (v0 shl 4)
        v = t
        addend = addend + 362437
        return t + addend
    }
}
