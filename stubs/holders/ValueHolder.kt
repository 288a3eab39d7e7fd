// Stand-in for an unidentified library value holder read by a merged dispatch case
// (app/adapters/BundleMapper.apply, kind 6); only its value field.
package holders

open class ValueHolder(@JvmField val value: Any?)
