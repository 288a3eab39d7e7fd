// Stand-in for com.google.android.gms.ads.mediation.customevent.CustomEventAdapter (Google Mobile Ads SDK, not served).
package com.google.android.gms.ads.mediation.customevent;

public final class CustomEventAdapter {
}
