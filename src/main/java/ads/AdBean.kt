package ads

/**
 * Represents an advertisement descriptor.
 *
 * @property adType The type of advertisement.
 * @property adId The advertisement identifier.
 */
data class AdBean(
    val adType: String,
    val adId: String
)
