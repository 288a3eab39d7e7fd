// Stand-in for com.google.android.gms.ads.internal.zzf (Google Mobile Ads SDK internal latency reporter, not served): reports nothing.
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ads.zzeaj;

public final class zzf {
    public static void b(zzeaj reporter, String key, long elapsedRealtime) {
    }
}
