// Stand-in for a connection internal (not served under this name): dispatch hands a request on with
// its stage.
package connection

fun interface ConnectionTarget {
    fun dispatch(request: ConnectionRequest, stage: Int)
}
