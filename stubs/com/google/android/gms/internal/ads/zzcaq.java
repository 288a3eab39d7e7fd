// Stand-in for com.google.android.gms.internal.ads.zzcaq (Google Mobile Ads SDK internal crash reporter, not served): reports nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class zzcaq {
    private static final zzcaq INSTANCE = new zzcaq();

    public static zzcaq zza(Context context) {
        return INSTANCE;
    }

    public void zzh(Throwable throwable, String tag) {
    }
}
