// Stand-in for com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener (Google Mobile Ads SDK, not served).
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventBannerListener {
}
