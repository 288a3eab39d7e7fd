// Stand-in for media3 ExoPlayerImpl's internal listener relay (EventRelay, whose outer player's
// metadata field is private; no public form). Only what a merged dispatch case reads.
package app.geotag.util

import androidx.media3.common.MediaMetadata

open class PlayerImpl {
    @JvmField var metadata: MediaMetadata = MediaMetadata.EMPTY

    open class EventRelay(@JvmField val outer: PlayerImpl)
}
