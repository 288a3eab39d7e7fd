/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5, using key material derived from the app's
 * signing signature, which is read from `PackageManager` and cached once found. Both directions
 * split the derived string into a 16-character key and the remaining characters as the IV.
 * Failures inside the cipher step are printed and turned into an empty string rather than thrown.
 */
package security

import android.content.Context
import android.content.pm.PackageManager
import util.KeyMaterial
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SignatureCrypto {
    @JvmField
    var cachedSignature: String? = null

    @JvmStatic
    fun encrypt(context: Context, plainText: String): String {
        // Derivation and the split run outside the `try`, so a null derived value or one shorter
        // than 16 characters throws instead of returning empty. `cipher.init` also fails unless
        // the rest encodes to exactly 16 bytes.
        val key = KeyMaterial.derive(getSignature(context))!!
        val keyText = key.substring(0, 16)
        val ivText = key.substring(16)

        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyText.toByteArray(StandardCharsets.UTF_8), "AES"), IvParameterSpec(ivText.toByteArray(StandardCharsets.UTF_8)))

            val encrypted = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))

            try {
                // The Base64 output bytes are read as ASCII text.
                String(Base64Codec.encode(encrypted), Charset.forName("US-ASCII"))
            } catch (ex: UnsupportedEncodingException) {
                throw AssertionError(ex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun decrypt(context: Context, encryptedText: String): String {
        val key = KeyMaterial.derive(getSignature(context))!!
        val keyText = key.substring(0, 16)
        val ivText = key.substring(16)

        // Bad Base64, a wrong key or broken padding all land in the catch, and the resulting empty
        // string cannot be told apart from an empty plaintext.
        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyText.toByteArray(StandardCharsets.UTF_8), "AES"), IvParameterSpec(ivText.toByteArray(StandardCharsets.UTF_8)))

            val decoded = Base64Codec.decode(encryptedText)
            val decrypted = cipher.doFinal(decoded)

            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getSignature(context: Context): String? {
        // A lookup happens only while the cache is null, so a failed lookup leaves it null and the
        // next call tries again.
        if (cachedSignature == null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                // A missing signature array returns an empty string without caching it.
                val signatures = packageInfo.signatures
                    ?: return ""

                // With several signatures each one overwrites the cache, so the last one wins.
                for (signature in signatures) {
                    @Suppress("DEPRECATION", "KotlinDeprecation")
                    cachedSignature = signature.toCharsString()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }
        return cachedSignature
    }
}
