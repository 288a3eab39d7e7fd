/*
 * Declares register and unregister methods for listeners that receive trim-memory values as Int.
 */
package app.callbacks

import androidx.core.util.Consumer

interface TrimMemoryHost {
    fun addOnTrimMemoryListener(listener: Consumer<Int>)
    fun removeOnTrimMemoryListener(listener: Consumer<Int>)
}
