// Stand-in for com.google.android.gms.internal.ads.zzeaj (Google Mobile Ads SDK internal, not served): used as a type only.
package com.google.android.gms.internal.ads;

public class zzeaj {
}
