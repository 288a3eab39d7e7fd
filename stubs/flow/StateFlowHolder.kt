// Stand-in for kotlinx.coroutines' ReadonlyStateFlow (internal, no public form; asStateFlow()
// wraps a MutableStateFlow in it), built by a merged dispatch case.
package flow

open class StateFlowHolder(@JvmField val source: Any?)
