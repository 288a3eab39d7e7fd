// Stand-in for com.google.android.gms.internal.measurement.zzqp (Google Analytics for Firebase measurement internal,
// not served): phenotype flag getters; with no measurement service every flag reads 0.
package com.google.android.gms.internal.measurement;

public final class zzqp {
    public static long zzf() {
        return 0L;
    }

    public static long zzg() {
        return 0L;
    }
}
