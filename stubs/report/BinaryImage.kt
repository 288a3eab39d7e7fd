// Stand-in for a Crashlytics report's binary-image entry (Firebase Crashlytics is not served;
// invented name): the fields a merged dispatch case parses.
package report

class BinaryImage(
    @JvmField val name: String,
    @JvmField val uuid: String?,
    @JvmField val baseAddress: Long,
    @JvmField val size: Long,
)
