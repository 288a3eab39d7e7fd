package app.address2

import android.content.Context
import android.graphics.Bitmap
import app.settings.StampSettings
import java.io.File
import java.io.FileOutputStream

/** Stores the cropped stamp logo in the app's files and makes it the stamp's logo. */
object LogoFileHelper {

    /** Writes [bitmap] as PNG to files/logo/[fileName]; returns the file path, or null when writing fails. */
    fun saveLogo(context: Context, bitmap: Bitmap, fileName: String): String? {
        return try {
            val dir = File(context.filesDir, "logo")
            dir.mkdirs()
            val file = File(dir, fileName)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Saves [logoUri] (a file path) as the stamp logo and switches the logo on. */
    fun applyLogo(context: Context, logoUri: String) {
        val settings = StampSettings.getInstance(context)
        settings.stampLogoUri = logoUri
        settings.stampLogoIsOpen = true
    }
}
