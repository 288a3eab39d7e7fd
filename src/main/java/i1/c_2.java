/*
 * Maps values between two parallel arrays, a and b, by linear interpolation. c() interpolates a
 * position over a to a b value, while e() interpolates a converted time over b to an a value and
 * uses that one seek point twice. f() returns the duration fixed in the constructor.
 */
package i1;

import P0.C_2;
import P0.D_2;

import android.util.Pair;

import w0.y_2;

public final class c_2 implements e_2 {

    public final long[] a;
    public final long[] b;
    public final long c;

    public c_2(long[] timesUs, long[] positions, long durationUs) {
        this.a = timesUs;
        this.b = positions;
        // When durationUs equals -9223372036854775807, the duration comes from the last entry of
        // positions instead, so that array must then be non-empty.
        this.c = durationUs == -9223372036854775807L
                ? y_2.C(positions[positions.length - 1])
                : durationUs;
    }

    // Linearly interpolates the y value for x between the surrounding points.
    public static Pair<Long, Long> d(long x, long[] xValues, long[] yValues) {
        int index = y_2.e(xValues, x, true);
        long xAtIndex = xValues[index];
        long yAtIndex = yValues[index];
        int nextIndex = index + 1;

        // At the last point, that point's own pair is returned rather than the requested x.
        if (nextIndex == xValues.length) {
            return Pair.create(xAtIndex, yAtIndex);
        }

        long nextX = xValues[nextIndex];
        // Equal neighbours give ratio 0, which avoids dividing by zero. For x values 0 and 100
        // with y values 0 and 1000, x 25 gives ratio 0.25 and y 250.
        double ratio = nextX == xAtIndex ? 0.0 : ((double) x - xAtIndex) / (nextX - xAtIndex);
        long yVal = (long) (ratio * (yValues[nextIndex] - yAtIndex)) + yAtIndex;
        return Pair.create(x, yVal);
    }


    @Override
    public final long a() {
        return -1L;
    }

    @Override
    public final C_2.a_2 e(long timeUs) {
        Pair interpolatedPoint = d(
                y_2.K(y_2.j(timeUs, 0L, c)),
                b,
                a
        );

        long firstUs = y_2.C((Long) interpolatedPoint.first);
        long secondValue = (Long) interpolatedPoint.second;
        D_2 first = new D_2(firstUs, secondValue);
        return new C_2.a_2(first, first);
    }

    @Override
    public final int k() {
        return -2147483647;
    }

    @Override
    public final long f() {
        return c;
    }

    @Override
    public final long c(long position) {
        return y_2.C((Long) d(position, a, b).second);
    }

    @Override
    public final boolean b() {
        return true;
    }
}
