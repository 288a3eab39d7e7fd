// Stand-in for W6.j_2, a Crashlytics background-worker internal (Firebase Crashlytics is not
// served): its task wrapper a (whose this$0 is the worker) and k(e), the worker's failure report.
// Nothing is reported here.
package W6

open class j_2 {
    fun k(e: Exception) {}

    open class a(@JvmField val `this$0`: j_2)
}
