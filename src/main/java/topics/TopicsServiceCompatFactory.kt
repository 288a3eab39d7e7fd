/*
 * Creates a RequestOnlyTopicsService over the TopicsManager of the context given at construction;
 * the context passed to invoke is not used.
 */
package topics

import android.adservices.topics.TopicsManager
import android.content.Context

class TopicsServiceCompatFactory(private val context: Context) : (Context) -> TopicsService {
    override fun invoke(p1: Context): TopicsService {
        val topicsManager: TopicsManager = TopicsManager.get(context)
        return RequestOnlyTopicsService(topicsManager)
    }
}
