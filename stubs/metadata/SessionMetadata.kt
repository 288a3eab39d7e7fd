// Stand-in for Crashlytics' UserMetadata (crashlytics core, not served): pendingValue is the marked user id,
// KeysHolder the marked custom-keys map; store writes them for sessionId, worker runs the writes off the
// caller's thread.
package metadata

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class SessionMetadata(@JvmField val sessionId: String, @JvmField val store: Store, @JvmField val worker: Executor) {
    @JvmField
    val pendingValue = AtomicMarkableReference<String?>(null, false)

    interface Store {
        fun writeValue(sessionId: String, value: String?)

        fun writeKeys(sessionId: String, keys: Map<*, *>, internal: Boolean)
    }

    class KeysHolder(@JvmField val owner: SessionMetadata, @JvmField val internal: Boolean) {
        @JvmField
        val entries = AtomicMarkableReference(KeyValueMap(), false)

        @JvmField
        val queuedWrite = AtomicReference<Runnable?>(null)
    }
}

// Stand-in for Crashlytics' KeysMap: the custom keys and their values.
class KeyValueMap {
    @JvmField
    val values: MutableMap<String, String> = HashMap()
}
