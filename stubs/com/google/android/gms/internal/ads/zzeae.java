// Stand-in for com.google.android.gms.internal.ads.zzeae (Google Mobile Ads SDK internal timing counter, not served): records nothing.
package com.google.android.gms.internal.ads;

public class zzeae {
    public void zzf(String key, long timeMillis) {
    }
}
