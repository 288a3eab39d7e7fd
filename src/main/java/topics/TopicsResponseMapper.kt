/*
 * Copies a platform Topics response field by field into the app's own value types, keeping the
 * order of both lists.
 */
package topics

import android.adservices.topics.GetTopicsResponse
import android.annotation.SuppressLint

@SuppressLint("ClassVerificationFailure")
object TopicsResponseMapper {

    /**
     * Converts a platform Topics API response into a [GetTopicsResponse2].
     */
    fun toTopicsResponse(topicsResponse: GetTopicsResponse): GetTopicsResponse2 {
        // Each platform topic becomes a Topic2, with its topicId stored as topicCode.
        val compatTopics = arrayListOf<Topic2>()
        topicsResponse.topics.forEach { topic ->
            compatTopics.add(
                Topic2(
                    topic.taxonomyVersion,
                    topic.modelVersion,
                    topic.topicId
                )
            )
        }

        val encryptedTopics = arrayListOf<EncryptedTopic2>()
        // Each encrypted topic carries over its key identifier, encrypted bytes and encapsulated
        // key into an EncryptedTopic2.
        topicsResponse.encryptedTopics.forEach { encryptedTopic ->
            encryptedTopics.add(
                EncryptedTopic2(
                    encryptedTopic.keyIdentifier,
                    encryptedTopic.encryptedTopic,
                    encryptedTopic.encapsulatedKey
                )
            )
        }
        // Empty platform lists produce empty lists here.
        return GetTopicsResponse2(compatTopics, encryptedTopics)
    }
}
