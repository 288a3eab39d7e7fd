// Stand-in for com.inmobi.sdk.InMobiSdk (InMobi SDK, closed, not served): b(context, value) is an SDK lambda body;
// with no SDK it does nothing.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    public static Object b(Context context, String value) {
        return null;
    }
}
