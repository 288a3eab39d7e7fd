package app.settings2

/** Row kinds of a settings list; [code] is the adapter view type, the order picks the row binding. */
enum class SettingsItemType {
    NAVIGATION,
    SWITCH,
    DIVIDER,
    VERSION,
    NORMAL,
    HEADER,
    DISCOUNT,
    UPGRADE,
    SETTING,
    WEBSITE,
    YOUTUBE;

    val code: Int
        get() = ordinal
}
