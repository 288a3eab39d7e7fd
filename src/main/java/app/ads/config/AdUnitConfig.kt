package app.ads.config

/** The ad unit of the home interstitial; none is configured in this build (see util.AdUnits). */
object AdUnitConfig {
    val unitId: String = ""
}
