package app.compat

import Q9.a_2

/**
 * Uses [Throwable.addSuppressed] unless the Android API level is known to be below 19,
 * in which case it falls back to the parent implementation.
 */
@Suppress("SwallowedException")
open class SuppressedExceptionStrategy
        : a_2() {
    final override fun a(
        cause: Throwable,
        exception: Throwable,
    ) {
        val sdkVersion = SdkVersionHolder.sdkVersion
        if (sdkVersion != null && sdkVersion < 19) {
            // Falling back to the parent implementation:
            super.a(cause, exception)
            return
        }
        // API level is unknown or at least 19.
        cause.addSuppressed(exception)
    }

    object SdkVersionHolder {
        val sdkVersion: Int?

        init {
            // Null when the API level can't be read or isn't positive.
            val version: Int? = try {
                val buildVersionClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildVersionClass.getField("SDK_INT")
                sdkIntField.get(null) as? Int
            } catch (_: Throwable) {
                null
            }

            sdkVersion = if (version != null && version > 0) version else null
        }
    }
}
