// Stand-in for androidx.media3.exoplayer.PlaylistTimeline (package-private in media3, no public
// form); i is its array of child timelines.
package C0

import androidx.media3.common.Timeline

abstract class u0_2(@JvmField val i: Array<Timeline>) : Timeline()
