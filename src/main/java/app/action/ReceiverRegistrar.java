/*
 * Registers a broadcast receiver with an explicit export flag. It returns what registerReceiver
 * returns, which is the first matching sticky Intent or null.
 */
package app.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class ReceiverRegistrar {

    // Flag 2 is Context.RECEIVER_EXPORTED.
    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, 2);
    }
}
