// Stand-in for the session map an InMobi SDK lambda (closed, not served) puts the "instance_id" into;
// invented name. Only the member a merged dispatch case uses; nothing reads it.
package session

object SessionInfo {
    val values: MutableMap<String, String> = HashMap()
}
