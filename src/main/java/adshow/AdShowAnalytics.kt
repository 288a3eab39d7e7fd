package adshow

/**
 * Banner ad show hooks of a page ([placement] identifies it): [runOnActivity] loads or refreshes
 * the ad, [hideBanner] takes the ad area away when no ad is shown.
 */
abstract class AdShowAnalytics(val placement: Int) {
    abstract fun runOnActivity()

    abstract fun hideBanner()
}
