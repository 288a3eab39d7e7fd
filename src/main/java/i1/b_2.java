/*
 * e_2 implementation with fixed answers: a() and k() return 0, b() returns true, and f() returns
 * the public field a, which stays 0 unless it is set from outside the class.
 */
package i1;

import P0.C_2;

import w0.y_2;

public final class b_2 implements e_2 {

    public long a;

    @Override
    public final long a() {
        return 0L;
    }

    @Override
    public final long c(long position) {
        y_2.c(null, position);
        throw null;
    }

    @Override
    public final boolean b() {
        return true;
    }


    public final boolean d(long position) {
        throw null;
    }

    @Override
    public final int k() {
        return 0;
    }

    @Override
    public final C_2.a_2 e(long timeUs) {
        y_2.c(null, timeUs);
        throw null;
    }


    @Override
    public final long f() {
        return this.a;
    }
}
