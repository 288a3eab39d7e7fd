package app.model

/**
 * Screen edge the device bottom currently points to; controls and the stamp are turned by
 * [rotation] degrees to stay upright.
 */
enum class AnchorSide(val rotation: Int) {
    BOTTOM(0),
    RIGHT(270),
    TOP(180),
    LEFT(90)
}
