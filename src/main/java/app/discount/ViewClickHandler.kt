/*
 * Turns a tap into one of two actions, chosen by which public constructor built the handler. Each
 * constructor fixes type, and invoke casts the stored fragment to the matching class, so the
 * private primary constructor keeps type and fragment in step. invoke ignores both arguments and
 * always returns Unit.
 */
package app.discount

import androidx.fragment.app.FragmentActivity
import app.base.BaseViewBindingFragment
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.dialog.TextInputDialog
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.setting.RemoveAdsActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

/**
 * Click handler shared by the settings "<price> lifetime" item (type 0: opens the one-off remove-ads
 * purchase page) and the stamp editor's title row (type 1: edits the stamp title, at most 50 characters).
 */
class ViewClickHandler private constructor(
    private val type: Int,
    private val activity: FragmentActivity,
    private val fragment: BaseViewBindingFragment
) : Function2<Any?, Any?, Any> {

    constructor(fragment: SettingsFragment, activity: FragmentActivity) : this(0, activity, fragment)

    constructor(activity: FragmentActivity, fragment: StampFragment) : this(1, activity, fragment)

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (type) {
            0 -> {
                val fragment = this.fragment as SettingsFragment
                // Fragment.startActivityForResult throws when the fragment is not attached, so a
                // tap that arrives after detach does nothing.
                if (!fragment.isAdded) {
                    return Unit
                }
                // The page's result comes back to this fragment's onActivityResult with request
                // code 100.
                fragment.startActivityForResult(RemoveAdsActivity.createIntent(activity, false), 100)
                EventValidator.logEvent(AppContextHolder.appContext, "setting_page", Strings.decode("", ""))
            }
            else -> {
                EventValidator.logEvent(activity, "click_stamp", Strings.decode("", ""))
                EventValidator.logEvent(activity, "click_stamp_new", Strings.decode("", ""))
                val fragment = this.fragment as StampFragment
                // The dialog opens with the current title and a 50-character limit. On confirm it
                // stores the new title, rebuilds the option list and invalidates the preview view
                // so the stamp redraws.
                TextInputDialog(activity, fragment.stampSettings.stampTitleString, false, 50, false) { title ->
                    fragment.stampSettings.stampTitleString = title
                    fragment.refreshOptionList()
                    fragment.getContentsView().invalidate()
                }.show()
            }
        }
        return Unit
    }
}
