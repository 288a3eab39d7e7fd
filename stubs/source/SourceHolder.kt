// Stand-in for an unidentified holder of a mutable state flow (its state field), read by a merged
// dispatch case that wraps it read-only.
package source

open class SourceHolder(@JvmField val state: Any?)
