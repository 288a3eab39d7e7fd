// Stand-in for media3 BinarySearchSeeker.SeekTimestampConverter (a protected nested interface in
// androidx.media3.extractor, not implementable from outside); only the member a merged class
// implements.
package extractor

class SeekSearch {
    interface TimeConverter {
        fun toTargetTime(timeUs: Long): Long
    }
}
