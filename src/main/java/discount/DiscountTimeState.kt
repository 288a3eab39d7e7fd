/*
 * UI state pairing a discount-active flag with its display text.
 */
package discount

import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiState

data class DiscountTimeState(
    val isDiscountTime: Boolean = false,
    val discountTime: String = "",
) : IUiState
