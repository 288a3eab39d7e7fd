/*
 * Response value holding plain and encrypted topic lists whose equality ignores order: both lists
 * must match in size and as sets.
 */
package topics

import java.util.HashSet
import java.util.Objects

class GetTopicsResponse2 @JvmOverloads constructor(
    val topics: List<Topic2>,
    val encryptedTopics: List<EncryptedTopic2> = emptyList()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // For example, [a, b] equals [b, a]. Because the sets collapse duplicates, [a, a, b] also
        // equals [a, b, b], since the sizes match at 3 and both sets are {a, b}.
        if (other is GetTopicsResponse2 && this.topics.size == other.topics.size && this.encryptedTopics.size == other.encryptedTopics.size && HashSet(
                topics
            ) == HashSet(other.topics) && HashSet(encryptedTopics) == HashSet(other.encryptedTopics)
        ) return true
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(HashSet(topics), HashSet(encryptedTopics))
    }

    override fun toString(): String {
        return "GetTopicsResponse: Topics=$topics, EncryptedTopics=$encryptedTopics"
    }
}
