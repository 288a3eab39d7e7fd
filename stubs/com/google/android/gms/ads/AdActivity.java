// Stand-in for com.google.android.gms.ads.AdActivity (Google Mobile Ads SDK, not served): the SDK's full-screen ad activity.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
