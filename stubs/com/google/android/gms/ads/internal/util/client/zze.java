// Stand-in for com.google.android.gms.ads.internal.util.client.zze (Google Mobile Ads SDK internal ping interface, not served).
package com.google.android.gms.ads.internal.util.client;

public interface zze {
    zzt zza(String url);
}
