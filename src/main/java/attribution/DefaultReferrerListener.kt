package attribution

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import android.content.Context

/** Listens to the install referrer connection when no referrer is stored yet; records the response code. */
class DefaultReferrerListener(val client: InstallReferrerClient, val context: Context) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        ReferrerManager.responseCode = responseCode
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
