// Stand-in for com.google.android.gms.internal.ads.zzier (Google Mobile Ads SDK internal string-length helper, not served).
package com.google.android.gms.internal.ads;

public final class zzier {
    public static int zzF(Object value) {
        return String.valueOf(value).length();
    }
}
