// Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialListener (Google Mobile Ads SDK, not served).
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialListener {
}
