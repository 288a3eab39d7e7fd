package app.discount

import discount.DiscountEffect

class ShowDiscountDialogJob(private val viewModel: DiscountTimeViewModel) {
    suspend fun run() {
        viewModel.emit(DiscountEffect.ClosedEffect)
    }
}
