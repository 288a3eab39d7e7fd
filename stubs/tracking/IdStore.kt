// Stand-in for the id map an InMobi SDK lambda (closed, not served) puts the "fb_id" into; invented name.
// Only the member a merged dispatch case uses; nothing reads it.
package tracking

object IdStore {
    val values: MutableMap<String, String> = HashMap()
}
