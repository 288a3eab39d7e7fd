// Stand-in for com.google.android.gms.internal.measurement.zzpu (Google Analytics for Firebase measurement internal,
// not served): phenotype flag getters; with no measurement service every flag reads 0.
package com.google.android.gms.internal.measurement;

public final class zzpu {
    public static long zzb() {
        return 0L;
    }
}
