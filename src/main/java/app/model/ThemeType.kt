package app.model

/** Stamp theme stored under "ps_tt"; the first constant is the default. Only the default is known. */
enum class ThemeType {
    DEFAULT
}
