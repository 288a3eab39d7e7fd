// Stand-in for com.google.android.gms.measurement.internal.zzjk (Google Analytics for Firebase internal consent type,
// not served).
package com.google.android.gms.measurement.internal;

public enum zzjk {
    ANALYTICS_STORAGE
}
