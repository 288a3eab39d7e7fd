package locale

import android.content.Context

/** Holds the context whose current language is read. */
class LocaleHolder(val context: Context)
