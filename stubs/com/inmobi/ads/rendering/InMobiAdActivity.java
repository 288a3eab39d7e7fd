// Stand-in for com.inmobi.ads.rendering.InMobiAdActivity (InMobi SDK, closed, not served): the SDK's full-screen ad activity.
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
}
