// Stand-in for com.google.android.gms.internal.measurement.zzh (Google Analytics for Firebase measurement internal,
// not served): zza(name, value, list) records a logged property; records nothing here.
package com.google.android.gms.internal.measurement;

public final class zzh {
    public static void zza(String name, int value, java.util.List<Object> names) {
    }
}
