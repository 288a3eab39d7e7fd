/*
 * Checks at runtime that the app is signed with the expected certificate and exits the process
 * when it is not. getSignature returns the certificate as chars only when the package manager is
 * not proxied and the application class chain passes its checks. verifySignature compares a fixed
 * 31-char slice of that string against a constant, either in full or as a random-length prefix.
 * Any failure, including a signature too short to slice, ends in halt.
 */
package app.integrity

import kotlin.random.Random
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import java.lang.reflect.Proxy
import kotlin.system.exitProcess

object SignatureVerifier {
    /**
     * Seeded with the time when the object initializes; it only chooses how long a prefix
     * verifySignature compares.
     */
    val startupSeed =
        Random(System.currentTimeMillis())

    /**
     * Exits with status 0, so a failed check ends the app like a normal exit.
     */
    fun halt(): Nothing = exitProcess(status = 0)

    /**
     * Returns the app's signature as chars, or an empty string when the package manager is proxied,
     * the application is not "BaseApplication", or one of its superclasses has "Killer" in its name.
     */
    fun getSignature(context: Context): String {
        try {
            // Reads the mPM field by reflection, and a dynamic proxy in its place makes the result
            // empty. If reflection throws, the trace is printed and the checks continue.
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            if (Proxy.isProxyClass(field.get(context.packageManager).javaClass)) return ""
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (_: Exception) {
                return ""
            }
        }

        try {
            val application = context.applicationContext
            // Only an application class named BaseApplication gets a signature; any other name
            // falls through to the empty result.
            if (application.javaClass.simpleName == "BaseApplication") {
                var clazz: Class<*>? = application.javaClass.superclass
                // Walks the superclasses up to android.app.Application and rejects the chain if
                // any class name contains Killer, matched case-sensitively.
                while (clazz != null && clazz.name != Application::class.java.name) {
                    if (clazz.name.contains("Killer", false)) {
                        return ""
                    }
                    clazz = clazz.superclass
                }

                return try {
                    // Only the first signature is used, and a package that cannot be found yields
                    // an empty string.
                    context.packageManager
                        .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                        .signatures!![0]
                        .toCharsString()
                } catch (_: PackageManager.NameNotFoundException) {
                    ""
                }
            }
        } catch (_: Exception) {
        }
        return ""
    }

    @Suppress("LoopWithTooManyJumpStatements")
    fun verifySignature(context: Context) {
        try {
            // An empty or shorter signature makes substring throw, and the catch below turns that
            // into halt.
            val signature = getSignature(context).substring(startIndex = 2555, endIndex = 2586)
            val signatureBytes = signature.toByteArray()
            val expectedSignatureBytes = "218477c460512d049641dc84ba6d39e".toByteArray()

            // On even milliseconds only a random-length prefix is compared, otherwise the whole slice.
            if (System.currentTimeMillis() % 2L == 0L) {
                // The slice is 31 bytes, so the bound is 31/2 = 15 and maxIndex falls in 0..14.
                // Because the loop compares up to and including maxIndex, between 1 and 15 leading
                // bytes are checked.
                val maxIndex = startupSeed.nextInt(signatureBytes.size / 2)
                var index = 0
                var matchResult: Int

                while (true) {
                    if (index > maxIndex) {
                        // Getting past maxIndex without a mismatch sets the success value, which
                        // equals 0x8000000.
                        matchResult = 134217728
                        break
                    }

                    val byteMismatch = signatureBytes[index] != expectedSignatureBytes[index]

                    if (byteMismatch) {
                        matchResult = 16
                        break
                    }

                    ++index
                }

                // The XOR is zero only for the success value, so a mismatch, which sets 16, halts.
                if ((matchResult xor 0x8000000) != 0) {
                    halt()
                }
                return
            }
            // On odd milliseconds the whole 31-byte slice must equal the constant.
            if (!signatureBytes.contentEquals(expectedSignatureBytes)) {
                halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            halt()
        }
    }
}
