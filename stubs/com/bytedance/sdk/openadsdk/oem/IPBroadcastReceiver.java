// Stand-in for com.bytedance.sdk.openadsdk.oem.IPBroadcastReceiver (Pangle SDK, closed, not served): receives and does nothing.
package com.bytedance.sdk.openadsdk.oem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IPBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
