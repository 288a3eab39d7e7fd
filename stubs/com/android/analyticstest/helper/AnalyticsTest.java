// Stand-in for com.android.analyticstest.helper.AnalyticsTest (closed analytics test helper, not served): a release
// build does not carry it, so a call fails as the missing helper does and AnalyticsTestGuard goes on quietly.
package com.android.analyticstest.helper;

import android.content.Context;
import android.os.Bundle;

public final class AnalyticsTest {
    public static void sendEventTest(Context context, String eventName, Bundle bundle) {
        throw new NoClassDefFoundError("com/android/analyticstest/helper/AnalyticsTest");
    }
}
