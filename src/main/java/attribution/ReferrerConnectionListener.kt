package attribution

import L2.a_2
import android.content.Context

/** Listens to the install referrer connection when a referrer and user flag are already stored; records the response code. */
class ReferrerConnectionListener(
    val client: a_2,
    val reporter: Lazy<Any?>,
    val metaAttribution: String,
    val context: Context
) : a_2.Listener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        ReferrerManager.responseCode = responseCode
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
