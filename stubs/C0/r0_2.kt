// Stand-in for androidx.media3.exoplayer.PlaybackInfo (package-private in media3, no public form);
// only the fields that merged dispatch cases read: a timeline, b periodId,
// d requestedContentPositionUs, s positionUs, l playWhenReady, m playWhenReadyChangeReason,
// isPlaying(), suppressionReason playbackSuppressionReason, parameters playbackParameters.
package C0

import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource

open class r0_2(
    @JvmField val a: Timeline,
    @JvmField val b: MediaSource.MediaPeriodId,
    @JvmField val d: Long,
    @JvmField val s: Long,
    @JvmField val l: Boolean,
    @JvmField val m: Int,
) {
    @JvmField var suppressionReason: Int = 0
    @JvmField var parameters: PlaybackParameters = PlaybackParameters.DEFAULT

    fun isPlaying(): Boolean = false
}
