// Stand-in for com.android.analyticstest.helper.AnalyticsTest (closed analytics test helper, not served; absent from a release
// build): sends nothing and fails as the missing helper does, so AnalyticsTestGuard stays quiet.
package com.android.analyticstest.helper;

import android.content.Context;
import android.os.Bundle;

public final class AnalyticsTest {
    public static void sendEventTest(Context context, String eventName, Bundle bundle) {
        throw new UnsupportedOperationException("analytics test helper is not in this build");
    }
}
