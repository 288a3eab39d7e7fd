// Stand-in for a Play services lifecycle task holder (invented name used by a merged dispatch
// case): its callback carries the future that receives a callable's result.
package app.work

import androidx.concurrent.futures.ResolvableFuture

open class TaskFragment {
    open class Callback(@JvmField val future: ResolvableFuture<Any?>)
}
