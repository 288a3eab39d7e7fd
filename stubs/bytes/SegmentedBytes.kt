// Stand-in for okio's internal SegmentedByteString (segments and their cumulative directory), as read by
// app.address.EditTelemetry.segmentIndex.
package bytes

class SegmentedBytes(@JvmField val segments: Array<ByteArray>, @JvmField val directory: IntArray)
