package util

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri

/** Reads the Meta install referrer for the app id that the manifest meta-data [key] names; null when there is none. */
object MetaReader {
    @JvmStatic
    fun read(context: Context, key: String): String? = try {
        val appId = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(key)
        if (appId.isNullOrEmpty()) null
        else context.contentResolver.query(
            Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/$appId"),
            arrayOf("install_referrer"), null, null, null
        )?.use { if (it.moveToFirst()) it.getString(0) else null }
    } catch (e: Exception) {
        null
    }
}
