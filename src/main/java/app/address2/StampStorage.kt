package app.address2

import prefs.PrefsHolder
import android.content.Context
import java.io.File

/** The logos saved by [LogoFileHelper] (files/logo) and which of them the logo panel selected. */
object StampStorage {

    /** Saved logos, newest first, at most five: (file path, file name). */
    fun loadItems(context: Context): List<Pair<String, String>> {
        val files = File(context.filesDir, "logo").listFiles() ?: return emptyList()
        return files.sortedByDescending { it.lastModified() }.take(5).map { Pair(it.absolutePath, it.name) }
    }

    fun saveSelectedIndex(context: Context, index: Int) {
        PrefsHolder.get(context).prefs.edit().putInt("pi_sli", index).apply()
    }
}
