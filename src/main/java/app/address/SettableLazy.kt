package app.address

// A lazy value that can also be set: AppUtils.getValue runs initializer once under the holder's lock,
// AppUtils.setValue stores transform(value).
class SettableLazy<T>(@JvmField var initializer: (() -> T)?, @JvmField val transform: (T) -> Any?) {
    @JvmField
    var value: Any? = UninitializedValue
}

// Marks a SettableLazy that has not been read or set yet.
object UninitializedValue

// The setter transform of AppUtils.settableLazy: kind 0 stores the value as given.
class LazyTransform(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value
}
