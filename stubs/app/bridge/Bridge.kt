// Stand-in for a Flutter plugin's host-side handler (Flutter is not served; invented name): with no engine there is
// no value to resolve.
package app.bridge

class Bridge {
    object BridgeHandler {
        fun resolveValue(key: String): Any? = null
    }
}
