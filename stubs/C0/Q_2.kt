// Stand-in for androidx.media3.exoplayer.ExoPlayerImpl's internal state (the class is public in
// media3 but these members are private; no public form); only the members that merged dispatch
// cases use: C pendingOperationAcks, D pendingDiscontinuityReason, E pendingDiscontinuity,
// Y playbackInfo, Z maskingWindowIndex, a0 maskingWindowPositionMs, o mediaSourceHolderSnapshots,
// n period, J(...) updatePlaybackInfo, I availableCommands; d_2 is a MediaSourceHolderSnapshot.
package C0

import androidx.media3.common.Player
import androidx.media3.common.Timeline

open class Q_2(@JvmField var Y: r0_2) {
    @JvmField var C: Int = 0
    @JvmField var D: Int = 0
    @JvmField var E: Boolean = false
    @JvmField var Z: Int = 0
    @JvmField var a0: Long = 0L
    @JvmField val o: MutableList<Any?> = ArrayList()
    @JvmField val n: Timeline.Period = Timeline.Period()
    @JvmField var I: Player.Commands = Player.Commands.EMPTY

    fun J(
        playbackInfo: r0_2,
        timelineChangeReason: Int,
        positionDiscontinuity: Boolean,
        positionDiscontinuityReason: Int,
        discontinuityWindowStartPositionUs: Long,
        ignored: Int,
    ) {}

    open class d_2(@JvmField var b: Timeline)
}
