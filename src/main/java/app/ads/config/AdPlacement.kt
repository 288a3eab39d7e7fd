package app.ads.config

/** Where an ad is shown ([placement]) and the ad unit it loads ([unitId]). */
class AdPlacement(val placement: String, val unitId: String)
