/*
 * Holds the app context, which AppInitializer.initialize sets before any read, and a shared IO
 * coroutine scope.
 */
package app.core2

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object AppContextHolder {

    lateinit var appContext: Context

    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
}
