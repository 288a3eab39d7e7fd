// Stand-in for ComponentActivity's private ReportFullyDrawnExecutorImpl (b = its pending runnable); no public form.
package androidx.activity

class e_2 {
    @JvmField
    var b: Runnable? = null
}
