package security

import android.util.Base64

/** Base64 without line breaks, as sent to and read from the app's servers. */
object Base64Codec {
    fun encode(bytes: ByteArray): ByteArray = Base64.encode(bytes, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
