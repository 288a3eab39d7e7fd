// Stand-in for Crashlytics' AnalyticsDeferredProxy (crashlytics core, not served): holds the analytics connector
// once the deferred Firebase Analytics component is provided.
package app.crashlytics

import com.google.firebase.analytics.connector.AnalyticsConnector
import java.util.concurrent.atomic.AtomicReference

class AnalyticsDeferredHandler {
    @JvmField
    val connector = AtomicReference<AnalyticsConnector?>()
}
