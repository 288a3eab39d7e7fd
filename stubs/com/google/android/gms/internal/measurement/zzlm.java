// Stand-in for com.google.android.gms.internal.measurement.zzlm (Google Analytics for Firebase measurement internal,
// not served): zzz(v) = encoded size of v as an unsigned varint.
package com.google.android.gms.internal.measurement;

public final class zzlm {
    public static int zzz(int value) {
        if ((value & -128) == 0) {
            return 1;
        }
        if ((value & -16384) == 0) {
            return 2;
        }
        if ((value & -2097152) == 0) {
            return 3;
        }
        if ((value & -268435456) == 0) {
            return 4;
        }
        return 5;
    }
}
