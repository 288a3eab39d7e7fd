// Stand-in for com.google.android.gms.internal.ads.zzdml (Google Mobile Ads SDK internal signal callback, not served): does nothing.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.nonagon.signalgeneration.zzbc;

public class zzdml {
    public void zza(zzbc signals) {
    }

    public void zzb(String message) {
    }
}
