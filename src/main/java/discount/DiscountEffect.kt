package discount

import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiEffect

/**
 * Effects for the discount UI.
 */
sealed class DiscountEffect : IUiEffect {

    object ClosedEffect : DiscountEffect()
}
