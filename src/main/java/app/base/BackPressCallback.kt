/*
 * A back-press callback, enabled from creation, that forwards every back press to the activity's
 * onBackAction.
 */
package app.base

import androidx.activity.OnBackPressedCallback

class BackPressCallback(val activity: BaseActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.onBackAction()
    }
}
