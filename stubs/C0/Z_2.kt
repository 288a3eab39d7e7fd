// Stand-in for androidx.media3.exoplayer.ExoPlayerImplInternal and its PlaybackInfoUpdate (d_2)
// (package-private in media3, no public form); d_2 fields: b playbackInfo, c operationAcks,
// d positionDiscontinuity, e discontinuityReason.
package C0

open class Z_2 {
    open class d_2(
        @JvmField val b: r0_2,
        @JvmField val c: Int,
        @JvmField val d: Boolean,
        @JvmField val e: Int,
    )
}
