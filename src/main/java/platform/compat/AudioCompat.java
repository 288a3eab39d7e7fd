/*
 * Static one-call wrappers over platform APIs for audio focus, locale ranges and media seeking.
 */
package platform.compat;

import android.media.AudioFocusRequest;
import android.media.MediaPlayer;

import java.util.Locale;

public final class AudioCompat {

    public static AudioFocusRequest.Builder disableDuckPause(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(false);
    }

    public static Locale.LanguageRange languageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    /**
     * Mode 3 is MediaPlayer.SEEK_CLOSEST, which seeks to the exact offset in milliseconds rather
     * than to a sync frame.
     */
    public static void seekToNextSync(MediaPlayer mediaPlayer, long offset) {
        mediaPlayer.seekTo(offset, 3);
    }
}
