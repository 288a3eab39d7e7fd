package app.model

/**
 * Corner (or centre) of the photo where the stamp or the compass is drawn; stored by name ("ps_sp",
 * "ps_cp"). The alignment picker's cells go by this order (top left, top centre, top right, bottom left,
 * bottom right).
 */
enum class StampPosition {
    LEFT_TOP,
    CENTER,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM
}
