/*
 * Copies a content URI's bytes into a local file. From Android Q on, when ACCESS_MEDIA_LOCATION is
 * granted, it first tries the original MediaStore content, which keeps location metadata.
 */
package app.camera.media

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import java.io.File

 object MediaUriCopier{

  fun copyMediaToFile(context: Context, srcUri: Uri, targetFile: File): Boolean {
        val hasLocation = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        // If setRequireOriginal throws, srcUri is used instead, and then only one copy is
        // attempted.
        val preferredUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && srcUri.authority == MediaStore.AUTHORITY && hasLocation) {
            runCatching {
                MediaStore.setRequireOriginal(srcUri)
            }.getOrDefault(srcUri)
        } else {
            srcUri
        }

        // If copying the original URI fails, the plain URI is tried. Because outputStream
        // truncates the file, any partly written target is overwritten.
        if (preferredUri != srcUri && copyStreamToFile(context, preferredUri, targetFile)) {
            return true
        }
        return copyStreamToFile(context, srcUri, targetFile)
    }    

  fun copyStreamToFile(context: Context, srcUri: Uri, targetFile: File): Boolean {
        // Returns false when openInputStream returns null or when anything throws.
        return runCatching {
            context.contentResolver.openInputStream(srcUri)?.use { input ->
                targetFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            } != null
        }.getOrDefault(false)
    }
}
