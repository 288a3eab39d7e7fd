// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not served).
package com.google.android.gms.ads;

public class AdError {
}
