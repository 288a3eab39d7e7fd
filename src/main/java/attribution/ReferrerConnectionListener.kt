package attribution

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import android.content.Context

/** Listens to the install referrer connection when a referrer and user flag are already stored; records the response code. */
class ReferrerConnectionListener(
    val client: InstallReferrerClient,
    val reporter: Lazy<Any?>,
    val metaAttribution: String,
    val context: Context
) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        ReferrerManager.responseCode = responseCode
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
