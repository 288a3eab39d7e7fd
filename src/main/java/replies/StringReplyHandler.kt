package replies

import A9.a_2
import A9.b_2

/** Flutter channel message handler registered by FlutterBridge. */
class StringReplyHandler(val kind: Int) : b_2.c_2 {
    // Body lost in decompilation (the Dart side's API is unknown); answers every message with null.
    override fun e(message: Any?, reply: a_2) {
        reply.h(null)
    }
}
