/*
 * Implements both TopicsServiceBase hooks. A request is rebuilt for the platform with its
 * adsSdkName and shouldRecordObservation, and each platform GetTopicsResponse is converted into a
 * GetTopicsResponse2 by TopicsResponseMapper.
 */
package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint

@SuppressLint("NewApi", "ClassVerificationFailure")
class FullTopicsServiceCompat(topicsManager: TopicsManager) : TopicsServiceBase(topicsManager) {
    override fun buildRequest(request: GetTopicsRequest2): GetTopicsRequest {
        return GetTopicsRequest.Builder()
            .setAdsSdkName(request.adsSdkName)
            .setShouldRecordObservation(request.shouldRecordObservation).build()
    }

    override fun convertResponse(response: GetTopicsResponse): GetTopicsResponse2 {
        return TopicsResponseMapper.toTopicsResponse(response)
    }
}
