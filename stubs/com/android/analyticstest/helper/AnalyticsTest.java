// Stand-in for com.android.analyticstest.helper.AnalyticsTest (closed analytics test helper, not served): a debug-only
// helper that release builds leave out, so every call fails as the missing class would, and nothing is sent.
package com.android.analyticstest.helper;

import android.content.Context;
import android.os.Bundle;

public final class AnalyticsTest {
    public static void sendEventTest(Context context, String eventName, Bundle bundle) {
        throw new NoClassDefFoundError("com/android/analyticstest/helper/AnalyticsTest");
    }
}
