/*
 * Static wrappers that register a receiver with flag 4 (RECEIVER_NOT_EXPORTED) and seek a
 * MediaPlayer with mode 2 (SEEK_CLOSEST_SYNC), which lands on the nearest sync frame.
 */
package platform.compat;

import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;

import receiver.ReceiverBase;

public final class ReceiverSeekHelpers {

    public static void registerReceiver(Context context, ReceiverBase receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, 4);
    }

    public static void seekClosest(MediaPlayer mediaPlayer, long offset) {
        mediaPlayer.seekTo(offset, 2);
    }
}
