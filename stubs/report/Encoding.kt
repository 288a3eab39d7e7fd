// Stand-in for Crashlytics' report text encoding (Firebase Crashlytics is not served; invented
// name): reports are UTF-8.
package report

import java.nio.charset.Charset

object Encoding {
    @JvmField
    val charset: Charset = Charsets.UTF_8
}
