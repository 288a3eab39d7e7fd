/*
 * Emits DiscountEffect.ClosedEffect into the given view model each time run is called.
 */
package app.discount

import discount.DiscountEffect

class ShowDiscountDialogJob(private val viewModel: SettingsViewModel) {
    suspend fun run() {
        viewModel.emit(DiscountEffect.ClosedEffect)
    }
}
