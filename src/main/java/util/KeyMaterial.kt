package util

import java.security.MessageDigest

/** Turns the app signature into the 32-character AES key + IV text (MD5, lower-case hex). */
object KeyMaterial {
    fun derive(source: String?): String? {
        if (source == null) return null
        val digest = MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
