// Stand-in for com.google.android.gms.internal.measurement.zzpc (Google Analytics for Firebase measurement internal,
// not served): phenotype flag getters; with no measurement service every flag reads 0.
package com.google.android.gms.internal.measurement;

public final class zzpc {
    public static long zza() {
        return 0L;
    }

    public static long zzb() {
        return 0L;
    }

    public static long zzg() {
        return 0L;
    }

    public static long zzi() {
        return 0L;
    }

    public static long zzo() {
        return 0L;
    }

    public static long zzq() {
        return 0L;
    }

    public static long zzr() {
        return 0L;
    }

    public static long zzv() {
        return 0L;
    }

    public static long zzI() {
        return 0L;
    }

    public static long zzN() {
        return 0L;
    }

    public static long zzO() {
        return 0L;
    }

    public static long zzT() {
        return 0L;
    }

    public static long zzZ() {
        return 0L;
    }

    public static long zzaa() {
        return 0L;
    }

    public static long zzai() {
        return 0L;
    }

    public static long zzaj() {
        return 0L;
    }

    public static long zzal() {
        return 0L;
    }

    public static long zzat() {
        return 0L;
    }
}
