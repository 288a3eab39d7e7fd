/*
 * shareApp sends a plain-text ACTION_SEND through a chooser, with the app name as subject and the
 * store link as text. Any exception is printed and then dropped. ShareClickHandler takes its
 * branch from the constructor that made it: the settings share item, or the stamp text colour
 * picker.
 */
package app.discount

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address2.StampColorListener
import app.base.BaseViewBindingFragment
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.recycler.ColorPickerAdapter
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

/** Opens the system share sheet with the app's store link. */
fun shareApp(context: Context) {
    try {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
        // Wrapping the intent in a chooser shows the picker every time, instead of going straight
        // to a default app.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)))
    } catch (e: Exception) {
        // A failure to start the share, for example when no app handles it, only reaches the log.
        e.printStackTrace()
    }
}

/**
 * Click handler shared by the settings "share app" item (type 0) and the stamp editor's text colour
 * row (type 1: picks the stamp text colour).
 */
class ShareClickHandler private constructor(
    private val type: Int,
    private val activity: FragmentActivity,
    private val fragment: BaseViewBindingFragment
) : Function2<Any?, Any?, Any> {

    /**
     * Each constructor fixes the type together with the fragment class that the branch later casts
     * to.
     */
    constructor(fragment: SettingsFragment, activity: FragmentActivity) : this(0, activity, fragment)

    constructor(activity: FragmentActivity, fragment: StampFragment) : this(1, activity, fragment)

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (type) {
            0 -> {
                // A detached settings fragment makes the click do nothing.
                if (!(fragment as SettingsFragment).isAdded) {
                    return Unit
                }
                shareApp(activity)
                EventValidator.logEvent(AppContextHolder.appContext, "setting_page", Strings.decode("", ""))
            }
            else -> {
                // Two stamp click events are logged before the picker opens.
                EventValidator.logEvent(activity, "click_stamp", Strings.decode("", ""))
                EventValidator.logEvent(activity, "click_stamp_new", Strings.decode("", ""))
                val fragment = this.fragment as StampFragment
                val onColor = StampColorListener(activity, fragment)
                val colors = RecyclerView(activity)
                // The colour swatches are laid out nine to a row.
                colors.layoutManager = GridLayoutManager(activity, 9)
                // The adapter starts with the current stamp text colour marked and passes each
                // picked colour to StampColorListener.
                colors.adapter = ColorPickerAdapter(fragment.stampSettings.stampTextColor) { color -> onColor.invoke(color) }
                colors.addItemDecoration(ColorPickerAdapter.SpacingItemDecoration(activity))
                // The dialog has no buttons, so it closes through back or a tap outside.
                AlertDialog.Builder(activity)
                    .setTitle(R.string.option_text_color)
                    .setView(colors)
                    .show()
            }
        }
        return Unit
    }
}
