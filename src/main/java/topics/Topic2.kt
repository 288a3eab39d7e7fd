/*
 * Value type for one plain topic, identified by taxonomy version, model version and topic code,
 * and equal to another only when all three match.
 */
package topics

class Topic2(val taxonomyVersion: Long, val modelVersion: Long, val topicCode: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Topic2) return false
        return this.taxonomyVersion == other.taxonomyVersion && this.modelVersion == other.modelVersion && this.topicCode == other.topicCode
    }

    override fun hashCode(): Int {
        val result = taxonomyVersion.hashCode()
        // Folds the three field hashes with multiplier 31: (t*31 + m)*31 + c.
        return 31 * (31 * result + modelVersion.hashCode()) + topicCode.hashCode()
    }

    override fun toString(): String {
        return StringBuilder("Topic { ").apply {
            append("TaxonomyVersion=$taxonomyVersion")
            append(", ModelVersion=$modelVersion")
            append(", TopicCode=" + topicCode + " }")
        }.toString()
    }
}
