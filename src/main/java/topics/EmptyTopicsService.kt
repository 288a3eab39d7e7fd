/*
 * Subclass of TopicsServiceBase with no overrides, so all of its behaviour comes from the base.
 */
package topics

import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint

@SuppressLint("NewApi", "ClassVerificationFailure")
class EmptyTopicsService(topicsManager: TopicsManager) : TopicsServiceBase(topicsManager)
