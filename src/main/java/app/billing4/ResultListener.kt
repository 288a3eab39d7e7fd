/*
 * Resumes a suspended coroutine from a Play services Task, always with a string.
 */
package app.billing4

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResultListener<TResult>(
    val continuation: Continuation<Any?>
) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            try {
                // A result that is not a String becomes null and resumes as an empty string, the
                // same as a failed task or a throwing getResult.
                val result = task.result as? String
                val str = result?.toString() ?: ""
                continuation.resume(str)
            } catch (e: Exception) {
                continuation.resume("")
            }
        } else {
            continuation.resume("")
        }
    }
}
