// Stand-in for com.google.android.gms.internal.ads.zzeh (Google Mobile Ads SDK internal logger, not served): logs nothing.
package com.google.android.gms.internal.ads;

public final class zzeh {
    public static void zzc(String tag, String message) {
    }
}
