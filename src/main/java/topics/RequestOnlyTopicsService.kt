/*
 * Overrides only the request hook, copying adsSdkName and shouldRecordObservation into a platform
 * GetTopicsRequest; response conversion is left to TopicsServiceBase.
 */
package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint

@SuppressLint("NewApi", "ClassVerificationFailure")
class RequestOnlyTopicsService(topicsManager: TopicsManager) : TopicsServiceBase(topicsManager) {
    override fun buildRequest(request: GetTopicsRequest2): GetTopicsRequest {
        return GetTopicsRequest.Builder()
            .setAdsSdkName(request.adsSdkName)
            .setShouldRecordObservation(request.shouldRecordObservation).build()
    }
}
