package appbase

import android.app.Application

/** Base Application class of the app's BaseApplication. */
open class ApplicationBase : Application()
