/*
 * Gets the host activity, which throws if the fragment is not attached, and asks the billing
 * manager to show its no-Google-services dialog there.
 */
package app.discount

import app.billing3.IapManager
import app.strings.Strings
class InitListenerAction(private val fragment: HomeFragment) {

    fun run() {
        val status = IapManager.migrationStatus
        val activity = fragment.requireActivity()
        Strings.decode("", "")
        IapManager.showNoGoogleServiceDialog(activity)
    }
}
