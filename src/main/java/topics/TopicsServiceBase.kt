/*
 * Fetches ad topics from the platform: getTopics converts the request with buildRequest, suspends
 * until TopicsManager answers, then maps the answer with convertResponse; subclasses may override
 * either conversion.
 */
package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import androidx.core.os.asOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Queries the platform [TopicsManager]: the request is built by [buildRequest], the platform answer
 * converted by [convertResponse] (plain topics only, unless a subclass maps more).
 */
@SuppressLint("NewApi", "ClassVerificationFailure")
open class TopicsServiceBase(private val topicsManager: TopicsManager) : TopicsService() {

    override suspend fun getTopics(request: GetTopicsRequest2): GetTopicsResponse2 {
        return convertResponse(getTopicsAsync(buildRequest(request)))
    }

    private suspend fun getTopicsAsync(request: GetTopicsRequest): GetTopicsResponse {
        // The callback runs on the thread that delivers it and resumes the coroutine; a platform
        // error is rethrown from getTopics.
        return suspendCancellableCoroutine { continuation ->
            topicsManager.getTopics(request, Runnable::run, continuation.asOutcomeReceiver())
        }
    }

    open fun buildRequest(request: GetTopicsRequest2): GetTopicsRequest {
        return GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName).build()
    }

    open fun convertResponse(response: GetTopicsResponse): GetTopicsResponse2 {
        val topics = mutableListOf<Topic2>()
        // Each platform topic keeps its taxonomy version, model version and id, in order; an empty
        // answer gives an empty list.
        for (topic in response.topics) {
            topics.add(Topic2(topic.taxonomyVersion, topic.modelVersion, topic.topicId))
        }
        return GetTopicsResponse2(topics)
    }
}
