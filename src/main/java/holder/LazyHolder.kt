package holder

/** Holds a lazily created [LazyValue] (read by app.callback.LazyViewProvider case 2). */
class LazyHolder(val lazyValue: Lazy<Any?>)
