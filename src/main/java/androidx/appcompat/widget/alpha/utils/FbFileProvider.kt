package androidx.appcompat.widget.alpha.utils

import android.content.Context
import androidx.core.content.FileProvider

/** File provider of the feedback page (authority "<applicationId>.fb.fileprovider") for camera shots. */
class FbFileProvider : FileProvider() {
    companion object {
        /** Context the provider's files live under. */
        fun providerContext(context: Context): Context = context.applicationContext
    }
}
