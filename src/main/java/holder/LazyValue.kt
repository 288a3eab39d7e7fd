package holder

/** The value a [LazyHolder] creates; [result] is what it hands out. */
class LazyValue(val result: Any?)
