// Stand-in for media3's MediaPeriodQueue (package-private in androidx.media3.exoplayer, no public
// form); collector is its analytics collector. Only what a merged dispatch case reads.
package app.geotag.util

import androidx.media3.exoplayer.analytics.AnalyticsCollector

open class PeriodChain(@JvmField val collector: AnalyticsCollector)
