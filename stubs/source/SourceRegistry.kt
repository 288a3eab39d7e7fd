// Stand-in for an unidentified media library registry entry (its resource is released by a merged
// dispatch case, app/adapters/ThreadInfoAdapter.accept).
package source

open class SourceRegistry {
    open class Entry(@JvmField val resource: Resource)

    interface Resource {
        fun release()
    }
}
