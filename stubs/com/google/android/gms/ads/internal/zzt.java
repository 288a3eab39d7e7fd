// Stand-in for com.google.android.gms.ads.internal.zzt (Google Mobile Ads SDK internal service holder, not served):
// holds no services.
package com.google.android.gms.ads.internal;

public final class zzt {
    public static final zzt D = new zzt();
    public Object k;
}
