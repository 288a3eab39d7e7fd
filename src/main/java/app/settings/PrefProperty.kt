package app.settings

import kotlin.reflect.KProperty

/**
 * A property kept in preferences: every read calls [getter]; a write hands the new value to [setter],
 * which stores it (or refuses and hands back the current one).
 */
class PrefProperty<T>(private val getter: () -> T, private val setter: (T) -> T) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getter()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        setter(value)
    }
}

/** A read-only property kept in preferences. */
fun <T> prefProperty(getter: () -> T): PrefProperty<T> = PrefProperty(getter) { it }
