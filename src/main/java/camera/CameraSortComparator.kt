/*
 * Orders camera preview sizes by pixel area, or API scopes by their URI string, depending on the
 * sort type given at construction.
 */
package camera

import android.hardware.Camera
import com.google.android.gms.common.api.Scope

class CameraSortComparator(val sortType: Int) : Comparator<Any> {
    companion object {
        @JvmField
        val INSTANCE = CameraSortComparator(1)
    }

    override fun compare(o1: Any, o2: Any): Int {
        when (sortType) {
            0 -> {
                val size1 = o1 as Camera.Size
                // Sizes are compared by width times height, so 640x480 (307200) sorts before
                // 1280x720 (921600).
                val size = size1.width * size1.height
                val size22 = o2 as Camera.Size
                val size2 = size22.width * size22.height
                return compareValues(size, size2)
            }

            else -> return (o1 as Scope).scopeUri.compareTo((o2 as Scope).scopeUri)
        }
    }
}
