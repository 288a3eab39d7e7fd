// Stand-in for com.google.android.gms.internal.ads.zzhcv (Google Mobile Ads SDK internal future callback, not served).
package com.google.android.gms.internal.ads;

public interface zzhcv {
    void zza(Throwable throwable);

    void zzb(Object result);
}
