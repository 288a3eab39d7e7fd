/*
 * An MVI view model whose state is a DiscountTimeState seeded from isDiscountTime(). Each handled
 * action replaces the state with a changed copy. DismissAction turns the discount off and
 * RefreshDiscountTime stores the remaining time, while other actions change nothing.
 */
package app.discount

import discount.DiscountAction
import discount.DiscountEffect
import discount.DiscountTimeState
import discount.isDiscountTime
import kotlinx.coroutines.flow.StateFlow
import timestamp.geotag.camera.gpsmapcamera.base.mvi.BaseViewModel
import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiAction
import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiState

/** Discount state shared by the Home and Settings tabs and their host. */
class SettingsViewModel : BaseViewModel() {

    /**
     * This cast holds because initialState and handleAction only ever store DiscountTimeState
     * values.
     */
    @Suppress("UNCHECKED_CAST")
    val discountState: StateFlow<DiscountTimeState>
        get() = state as StateFlow<DiscountTimeState>

    override fun initialState(): IUiState = DiscountTimeState(isDiscountTime())

    override fun handleAction(state: IUiAction) {
        val current = discountState.value
        when (state) {
            is DiscountAction.DismissAction -> _uiState.value = current.copy(isDiscountTime = false)
            is DiscountAction.RefreshDiscountTime -> _uiState.value = current.copy(discountTime = state.leftTime)
        }
    }
}
