package app.geotag.util

/** Reply to a Flutter channel message: runs [callback] once the answer arrives. */
class CallbackReply(val callback: () -> Unit) : A9.b_2.d_2 {
    override fun h(reply: Any?) {
        callback()
    }
}
