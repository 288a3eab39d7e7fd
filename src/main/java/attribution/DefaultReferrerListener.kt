package attribution

import L2.a_2
import android.content.Context

/** Listens to the install referrer connection when no referrer is stored yet; records the response code. */
class DefaultReferrerListener(val client: a_2, val context: Context) : a_2.Listener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        ReferrerManager.responseCode = responseCode
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
