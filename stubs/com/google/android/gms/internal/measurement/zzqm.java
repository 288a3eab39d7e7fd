// Stand-in for com.google.android.gms.internal.measurement.zzqm (Google Analytics for Firebase measurement internal,
// not served): phenotype flag getters; with no measurement service every flag reads 0.
package com.google.android.gms.internal.measurement;

public final class zzqm {
    public static long zzf() {
        return 0L;
    }
}
