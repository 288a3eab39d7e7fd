// Stand-in for com.google.android.gms.ads.internal.util.client.zzt (Google Mobile Ads SDK internal ping result, not served).
package com.google.android.gms.ads.internal.util.client;

public enum zzt {
    SUCCESS
}
