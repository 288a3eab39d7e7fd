/*
 * Records in preferences that the subscribe page was shown after the splash screen: once through a
 * saved flag, and on every call through a boolean.
 */
package app.subscribe

import app.core2.AppContextHolder
import prefs.PrefsHolder as PreferenceHelper
import prefs.PrefsHolder

internal fun splashSubFlag() {
        val preferenceHelper = PreferenceHelper.getInstance(AppContextHolder.appContext)
        // flagSaved guards saveFlag, so the flag is saved only while this holder still sees it
        // unset.
        if (!preferenceHelper.flagSaved) {
            preferenceHelper.saveFlag("has_show_sub_after_splash")
            preferenceHelper.flagSaved = true
        }
        PrefsHolder.getInstance(AppContextHolder.appContext)
            .saveBooleanAndApply("iap_showed_after_splash", true)
    }
