/*
 * Creates an AudioFocusRequest builder preset with a single focus gain; callers still have to call
 * build().
 */
package app.action;

import android.media.AudioFocusRequest;

public final class AudioFocusFactory {

    // Focus gain 2 is AudioManager.AUDIOFOCUS_GAIN_TRANSIENT.
    public static AudioFocusRequest.Builder newFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(2);
    }
}
