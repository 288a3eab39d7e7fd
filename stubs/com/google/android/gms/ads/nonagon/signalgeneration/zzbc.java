// Stand-in for com.google.android.gms.ads.nonagon.signalgeneration.zzbc (Google Mobile Ads SDK internal signals, not served): type only.
package com.google.android.gms.ads.nonagon.signalgeneration;

public class zzbc {
}
