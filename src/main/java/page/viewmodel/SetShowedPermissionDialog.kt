package page.viewmodel

import util.Strings
import prefs.PrefsHolder
import app.core2.AppContextHolder

class SetShowedPermissionDialog {

    operator fun invoke() {
        PrefsHolder.Companion.getInstance(AppContextHolder.getAppContext())
            .putBoolean(Strings.decode("", ""), true)
    }
}
