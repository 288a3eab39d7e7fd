// Stand-in for com.android.analyticstest.helper.AnalyticsTest (closed analytics test helper, not served): sends nothing.
package com.android.analyticstest.helper;

import android.content.Context;
import android.os.Bundle;

public final class AnalyticsTest {
    public static void sendEventTest(Context context, String eventName, Bundle bundle) {
    }
}
