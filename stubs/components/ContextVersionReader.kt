// Stand-in for Firebase platform-info's LibraryVersionComponent.VersionExtractor (Firebase is not
// served; invented name used by callbacks/CallbackDispatcher): reads a library version from the context.
package components

import android.content.Context

interface ContextVersionReader {
    fun readVersion(context: Context): String
}
