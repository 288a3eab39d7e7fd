package app.model

/** Horizontal alignment of the stamp text lines; stored by name ("ps_sa"). */
enum class StampAlignment {
    LEFT,
    CENTER,
    RIGHT
}
