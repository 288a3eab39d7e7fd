// Stand-in for Crashlytics' report RolloutAssignment.RolloutVariant (Firebase Crashlytics is not served; invented name).
package app.remoteconfig

class RolloutVariant(val rolloutId: String, val variantId: String)
