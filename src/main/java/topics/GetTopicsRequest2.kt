/*
 * Immutable request value naming the ads SDK and saying whether to record an observation, with
 * equality and hashing over both fields.
 */
package topics

class GetTopicsRequest2(
    val adsSdkName: String,
    val shouldRecordObservation: Boolean
) {
    /**
     * The no-argument form gives an empty SDK name with recording off.
     */
    constructor() : this("", false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetTopicsRequest2) return false
        return adsSdkName == other.adsSdkName && shouldRecordObservation == other.shouldRecordObservation
    }

    override fun hashCode(): Int {
        return adsSdkName.hashCode() * 31 + shouldRecordObservation.hashCode()
    }

    override fun toString(): String {
        return "GetTopicsRequest: adsSdkName=$adsSdkName, shouldRecordObservation=$shouldRecordObservation"
    }

    class Builder
}
