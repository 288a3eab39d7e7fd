// Stand-in for an unidentified media library value holder read by a merged dispatch case
// (app/adapters/BinaryImageAdapter.apply); only its value field.
package media

open class Holder(@JvmField val value: Any?)
