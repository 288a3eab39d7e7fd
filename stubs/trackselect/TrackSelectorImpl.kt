// Stand-in for media3 DefaultTrackSelector internals (TrackInfo.Factory, Parameters use and the
// per-track candidate; private in androidx.media3.exoplayer.trackselection, no public form). Only
// what a merged dispatch case uses.
package trackselect

import androidx.media3.common.TrackGroup
import com.google.common.collect.ImmutableList

open class TrackSelectorImpl {
    open class Params

    open class CandidateTrack(
        @JvmField val rendererIndex: Int,
        @JvmField val group: TrackGroup,
        @JvmField val trackIndex: Int,
        @JvmField val params: Params,
        @JvmField val support: Int,
    )

    open class GroupInfo {
        interface Factory {
            fun create(rendererIndex: Int, group: TrackGroup, support: IntArray): ImmutableList<*>
        }
    }
}
