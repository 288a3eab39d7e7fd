// Stand-in for com.android.analyticstest.helper.AnalyticsTest (closed analytics test helper, not served, and not in a
// release build): sends nothing; each call fails as the absent helper would, which AnalyticsTestGuard expects.
package com.android.analyticstest.helper;

import android.content.Context;
import android.os.Bundle;

public final class AnalyticsTest {
    public static void sendEventTest(Context context, String eventName, Bundle bundle) {
        throw new UnsupportedOperationException("analytics test helper is not in a release build");
    }
}
