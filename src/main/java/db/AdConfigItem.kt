package db

/**
 * One row of the debug ad settings list: the setting's title and its current value.
 */
class AdConfigItem {
    var title: String = ""
    var value: String = ""
}
