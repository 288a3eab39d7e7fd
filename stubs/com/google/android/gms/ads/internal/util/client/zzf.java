// Stand-in for com.google.android.gms.ads.internal.util.client.zzf (Google Mobile Ads SDK internal pinger, not served): type only.
package com.google.android.gms.ads.internal.util.client;

public class zzf {
}
