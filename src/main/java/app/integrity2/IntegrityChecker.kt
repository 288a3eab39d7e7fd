/*
 * Checks the app's own signing signature and ends the process with status 0 when the check fails
 * or cannot run. verifySignature gets its text from getInstallerSignature, which returns an empty
 * string if the package manager's inner mPM object is a proxy or an ancestor of the application
 * class has "Killer" in its name. Otherwise it reads the first signature, but only when the
 * application class's simple name is BaseApplication. verifySignature then compares a fixed slice
 * of that text with a constant, so an empty result also ends in haltOrFail.
 */
package app.integrity2

import android.content.Context
import android.content.pm.PackageManager
import java.lang.reflect.Field
import java.lang.reflect.Proxy
import java.util.Arrays
import kotlin.random.Random
import kotlin.system.exitProcess

// Verifies that the app is signed with the expected signature and exits otherwise.
object IntegrityChecker {
  /**
   * Uses exit status 0, so a failed check ends the process the same way a normal exit does.
   */
  fun haltOrFail(): Nothing {
    exitProcess(0)
  }

  /**
   * Seeded from the clock and used only to pick the prefix length in verifySignature.
   */
  @JvmField
  val startTime = Random(System.currentTimeMillis())

  fun getInstallerSignature(
    context: Context
  ): String {
    var signatureString = ""
    try {
      val mPmField: Field = context.packageManager.javaClass.getDeclaredField("mPM")
      mPmField.isAccessible = true
      val mPm: Any = mPmField.get(context.packageManager)
      // This proxy check runs before the signature is read, so a proxied service never gets as far
      // as getPackageInfo.
      if (Proxy.isProxyClass(mPm.javaClass)) {
        // No signature when the package manager service is proxied
        return signatureString
      }
    } catch (ignored: Exception) {
      ignored.printStackTrace()
    }

    try {
      val applicationContext = context.applicationContext
      val applicationClassName: String =
        applicationContext.javaClass.simpleName
      if (applicationClassName == "BaseApplication") {
        // No signature when a superclass name contains "Killer"
        var superClass: Class<*>? = applicationContext.javaClass.superclass
        while (superClass != null && superClass.name != "android.app.Application") {
          if (superClass.name.contains("Killer")) {
            return signatureString
          }
          superClass = superClass.superclass
        }
        try {
          signatureString = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNATURES
          ).signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
          return signatureString
        }
      }
    } catch (ignored: Exception) {
    }
    return signatureString
  }

  fun verifySignature(context: Context) {

    try {
      // An empty or short signature string makes substring throw, and the catch below turns that
      // into haltOrFail.
      val signature: String = getInstallerSignature(context).substring(1290, 1321)
      val signatureBytes = signature.toByteArray()
      val correctSignatureBytes = "eef5cf52e50d5086d1436a3684051f5"
        .toByteArray()
      // The parity of the current time chooses between a partial prefix comparison and a full
      // byte-array comparison.
      if (System.currentTimeMillis() % 2L == 0L) {
        // Compare only a random-length prefix
        val endIndex = startTime.nextInt(signatureBytes.size / 2)
        var result = 0x8000000
        for (i in 0..endIndex) {
          val equal = signatureBytes[i] == correctSignatureBytes[i]
          if (!equal) {
            result = 0x10
            break
          }
        }
        // result stays 0x8000000 only when every compared byte matched, which makes the xor zero
        // and lets execution continue.
        if ((result xor 0x8000000) != 0) {
          haltOrFail()
        }
      } else {
        val result = Arrays.equals(correctSignatureBytes, signatureBytes)
        if (!result) {
          haltOrFail()
        }
      }
    } catch (ignored: Exception) {
      ignored.printStackTrace()
      haltOrFail()
    }
  }
}
