package gdpr

import android.app.Activity
import consent.ConsentManager

/**
 * Posted step of the privacy settings. Kind 0: after the preferences are backed up, the consent
 * form is shown again.
 */
class RetryAction(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> ConsentManager.getInstance().showConsentForm(target as Activity)
        }
    }
}
