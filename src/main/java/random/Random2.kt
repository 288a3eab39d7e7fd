/*
 * Subclasses supply raw 32-bit values and n-bit draws, and nextInt turns them into a value in [0,
 * bound). The companion picks one RandomBase when the class loads, and DefaultRandom forwards its
 * draws to it.
 */
package random

import java.io.Serializable

public abstract class Random2 {

    public open fun nextInt(bound: Int): Int {
        if (bound <= 0) {
            throw IllegalArgumentException("Random range is empty: [0, $bound).")
        }
        if (bound <= 0 && bound != Int.MIN_VALUE) {
            var value: Int
            do {
                value = nextRawInt()
            } while (value < 0 || value >= bound)
            return value
        }
        // For a power of two the low bits are enough, e.g. bound 8 gives 31 - 28 = 3, and
        // nextBits(3) yields 0 to 7.
        if ((-bound and bound) == bound) {
            return nextBits(31 - Integer.numberOfLeadingZeros(bound))
        }
        var bits: Int
        var value: Int
        do {
            // Draws 0 to 2^31-1. When bits falls in the final partial block, the sum overflows to
            // a negative value and the draw is repeated, so every remainder is equally likely;
            // e.g. bound 3 rejects 2147483646 and 2147483647.
            bits = nextRawInt() ushr 1
            value = bits % bound
        } while (bound - 1 + (bits - value) < 0)
        return value
    }

    public abstract fun nextBits(bitCount: Int): Int

    public abstract fun nextRawInt(): Int

    internal class DefaultRandom : Random2(), Serializable {
        override fun nextBits(bitCount: Int) =
            implementation.nextBits(bitCount)

        override fun nextRawInt() =
            implementation.nextRawInt()

        override fun nextInt(bound: Int): Int =
            throw NullPointerException()
    }

    internal companion object {
        val defaultInstance = DefaultRandom()

        val implementation: RandomBase

        init {
            val version = S9.a_2.a_3.a
            // PlatformRandom is used only when S9.a_2.a_3.a is non-null and below 34; otherwise
            // aa.a_2() supplies the implementation.
            implementation = if (version != null && version < 34)
                PlatformRandom()
            else
                aa.a_2()
        }
    }
}
