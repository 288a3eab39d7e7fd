package app.stamp2

import androidx.activity.OnBackPressedCallback

// Swallows back presses so the dialog cannot be closed with the back key.
class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {}
}
