/*
 * Enabled back-press callback forwarding every back press to the EdgeToEdgeActivity's
 * onBackNavigation.
 */
package app.base

import androidx.activity.OnBackPressedCallback

class OnBackPressedForwarder(val target: EdgeToEdgeActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        target.onBackNavigation()
    }
}
