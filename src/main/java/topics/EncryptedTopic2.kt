/*
 * Value holder for one encrypted topic that compares and hashes its byte arrays by content rather
 * than identity, so equal data makes equal objects.
 */
package topics

import java.util.Objects

class EncryptedTopic2(
    val keyIdentifier: String,
    val encryptedTopic: ByteArray,
    val encapsulatedKey: ByteArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncryptedTopic2) return false
        return encryptedTopic.contentEquals(other.encryptedTopic) &&
            keyIdentifier.contentEquals(other.keyIdentifier) &&
            encapsulatedKey.contentEquals(other.encapsulatedKey)
    }

    override fun hashCode(): Int {
        // Hashing the array contents keeps hashCode consistent with the content-based equals.
        return Objects.hash(
            encryptedTopic.contentHashCode(),
            keyIdentifier,
            encapsulatedKey.contentHashCode()
        )
    }

    override fun toString(): String {
        // Both byte arrays are turned into text (UTF-8).
        return "EncryptedTopic { " + "EncryptedTopic=" + encryptedTopic.decodeToString() + ", KeyIdentifier=" + keyIdentifier + ", EncapsulatedKey=" + encapsulatedKey.decodeToString() + " }"
    }
}
