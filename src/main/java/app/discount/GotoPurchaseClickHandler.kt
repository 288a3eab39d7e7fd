/*
 * A click handler whose two arguments are ignored. When the settings fragment is still attached,
 * it opens the store's subscriptions page for this app's package and logs a setting_page event. It
 * returns Unit either way.
 */
package app.discount

import androidx.fragment.app.FragmentActivity
import app.address.AppLinks
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.strings.Strings

/** Settings "my purchases" item: opens the store's subscriptions page for this app. */
class GotoPurchaseClickHandler(
    private val fragment: SettingsFragment,
    private val activity: FragmentActivity
) : Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        if (!fragment.isAdded) {
            return Unit
        }
        AppLinks.openPage(
            activity,
            "https://play.google.com/store/account/subscriptions?package=" + activity.packageName
        )
        EventValidator.logEvent(AppContextHolder.appContext, "setting_page", Strings.decode("", ""))
        return Unit
    }
}
