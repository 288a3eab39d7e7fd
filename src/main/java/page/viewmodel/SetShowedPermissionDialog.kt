/*
 * Stores true under the key returned by Strings.decode in the preferences for the application
 * context.
 */
package page.viewmodel

import app.strings.Strings
import prefs.PrefsHolder
import app.core2.AppContextHolder

class SetShowedPermissionDialog {

    operator fun invoke() {
        PrefsHolder.get(AppContextHolder.appContext)
            .putBoolean(Strings.decode("", ""), true)
    }
}
