/*
 * Static one-call helpers for notification channels, job constraints, receiver registration and
 * bitmap decoding options; noOp does nothing.
 */
package platform.compat;

import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;

import com.bytedance.sdk.openadsdk.oem.IPBroadcastReceiver;

public final class ChannelCompat {

    public static void noOp() {
    }

    public static void disableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    public static void registerReceiverCompat(Context context, IPBroadcastReceiver receiver, IntentFilter filter) {
        // Registering with RECEIVER_EXPORTED lets the receiver accept broadcasts sent by other
        // apps as well as by this one.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        // A null preferred color space leaves the choice of color space to the decoder.
        options.inPreferredColorSpace = null;
    }
}
