/*
 * Queries media on the caller's dispatcher, then notifies listeners on the main thread.
 */
package app.camera.media

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LastPhotoUpdater(private val context: Context) {
    suspend fun run(){
        val list = FileHelper.queryMediaFiles(context)

        withContext(Dispatchers.Main) {
            LastPhotoNotifier(list).run()
        }
    }

}
