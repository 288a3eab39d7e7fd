package discount

import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiAction

/**
 * Actions for the discount UI.
 */
sealed class DiscountAction : IUiAction {

    object DismissAction : DiscountAction()

    /**
     * Refresh the discount time display.
     * @param leftTime The remaining time text
     */
    data class RefreshDiscountTime(val leftTime: String) : DiscountAction()
}
