/*
 * Logs one of two analytics events for a fragment. When enabled, it logs "template_process" with
 * the value and stops. Otherwise it suspends on NewGuideUserCheck and logs "newuser" only if that
 * flag is true.
 */
package app.discount

import app.core2.EventValidator
import timestamp.geotag.camera.gpsmapcamera.page.home.BottomDialogFragment
import app.strings.Strings
class PageEventSender(
    private val enabled: Boolean,
    private val fragment: BottomDialogFragment,
    private val value: String
) {
    suspend fun send() {
        if (enabled) {
            // requireContext throws if the fragment is not attached when the event is sent.
            val ctx = fragment.requireContext()
            Strings.decode("", "")
            EventValidator.logEvent(ctx, "template_process", value)
            return
        }

        // Suspends while the flag is read on the IO dispatcher; when it is false, nothing is
        // logged.
        val isFirstUser = NewGuideUserCheck.check()
        if (isFirstUser) {
            val ctx = fragment.requireContext()
            Strings.decode("", "")
            EventValidator.logEvent(ctx, "newuser", value)
        }
    }
}
