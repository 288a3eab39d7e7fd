package app.subscribe

import app.core2.AppContextHolder
import app.prefs.PreferenceHelper
import app.prefs.PrefsHolder

internal fun splashSubFlag() {
        val preferenceHelper = PreferenceHelper.getInstance(AppContextHolder.getContext())
        if (!preferenceHelper.flagSaved) {
            preferenceHelper.saveFlag("has_show_sub_after_splash")
            preferenceHelper.flagSaved = true
        }
        PrefsHolder.getInstance(AppContextHolder.getContext())
            .saveBooleanAndApply("iap_showed_after_splash", true)
    }
