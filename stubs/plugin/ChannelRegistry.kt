// Stand-in for a Flutter plugin's channel registry (Flutter is not served; invented name): with no
// engine there is nothing to stop.
package plugin

object ChannelRegistry {
    fun stop(key: String) {}
}
