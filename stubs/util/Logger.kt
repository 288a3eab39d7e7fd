// Stand-in for a media library's log helper (util.Logger, an outlined Log call) used by a merged
// dispatch class; only the member it calls.
package util

object Logger {
    fun log(tag: String, message: String) {
        android.util.Log.w(tag, message)
    }
}
