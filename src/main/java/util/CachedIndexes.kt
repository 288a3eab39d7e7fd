package util

/** Selection indexes kept across pages in the process; the splash resets them to -1 on a fresh start. */
object CachedIndexes {
    @JvmField var lastIndex = -1
    @JvmField var pendingIndex = -1
    @JvmField var selectedIndex = -1
    @JvmField var savedIndex = -1
}
