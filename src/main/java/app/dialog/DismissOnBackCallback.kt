/*
 * Sends back presses to TextInputDialog.dismissWithCheck, enabled from construction, so the
 * unsaved-changes check runs instead of a plain close.
 */
package app.dialog

import androidx.activity.OnBackPressedCallback

class DismissOnBackCallback(
    val owner: TextInputDialog
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        this.owner.dismissWithCheck()
    }
}
