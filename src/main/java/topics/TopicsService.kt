package topics

/**
 * Base for the services that query the platform Topics API.
 */
abstract class TopicsService {
    /**
     * Returns the topics for [request].
     *
     * @param request a [GetTopicsRequest2] holding the adsSdkName and shouldRecordObservation fields
     * @return a [GetTopicsResponse2] with the [Topic2] objects to share
     */
    abstract suspend fun getTopics(request: GetTopicsRequest2): GetTopicsResponse2
}
