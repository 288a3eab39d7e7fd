// Stand-in for com.facebook.ads.AudienceNetworkActivity (Meta Audience Network SDK, closed, not served): its ad activity.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
