/*
 * Sends a test event through AnalyticsTest, ignoring any failure of that send, and throws when the
 * send succeeds while enabled is true.
 */
package app.core2

import android.content.Context
import android.os.Bundle
import com.android.analyticstest.helper.AnalyticsTest

internal object AnalyticsTestGuard {

    internal fun sendAnalyticsTestEvent(context: Context, eventName: String, bundle: Bundle?, enabled: Boolean) {
        var eventFailed = false
        
        try {
           AnalyticsTest.sendEventTest(context, eventName, bundle)
        } catch (e: Throwable) {
            eventFailed = true
        }

        // Only the combination of a successful send and enabled raises.
        if (enabled && !eventFailed) {
            throw RuntimeException("Release must remove AnalyticsTest")
        }
    }
}
