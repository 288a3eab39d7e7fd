// Stand-in for Crashlytics' report RolloutAssignment and its builder (Firebase Crashlytics is not served; invented
// name): holds the fields read from JSON.
package app.remoteconfig

class RemoteParameter(
    val parameterKey: String?,
    val templateVersion: Long,
    val rolloutVariant: RolloutVariant?,
    val parameterValue: String?
) {
    class Builder {
        var parameterKey: String? = null
        var templateVersion: Long = 0
        var setFlags: Int = 0
        var rolloutVariant: RolloutVariant? = null
        var parameterValue: String? = null

        fun build(): RemoteParameter = RemoteParameter(parameterKey, templateVersion, rolloutVariant, parameterValue)
    }
}
