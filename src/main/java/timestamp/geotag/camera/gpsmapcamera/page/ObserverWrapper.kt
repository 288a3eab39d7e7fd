/*
 * Adapts a plain function into a LiveData Observer that passes each changed value to it. Equality
 * and hash code follow the wrapped function, so two wrappers around one function compare equal.
 */
package timestamp.geotag.camera.gpsmapcamera.page

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper(private val function: (Any?) -> Any?) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: Any?) {
        function(value)
    }
    override fun equals(other: Any?): Boolean {
        // Any other observer that is also a FunctionAdapter is compared by its delegate function.
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
