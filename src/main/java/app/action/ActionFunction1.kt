/*
 * A single function object that runs one of nine unrelated callbacks, chosen by kind, casting the
 * stored target and the argument to the types that branch expects. The branches save a camera
 * quality choice, confirm a discount card, set the home header, open the stamp screen, build a
 * data store migration, save a pending stamp edit and refresh the gallery selection state. The
 * caller must pair each kind with a target of the matching type, or invoke throws
 * ClassCastException. Branches that only cause side effects return Unit.
 */
package app.action

import prefs.PrefsHolder
import android.content.Context
import android.content.Intent
import com.inmobi.media.Kb_2
import com.inmobi.media.f3_2
import app.core2.EventValidator
import app.model.QualityLevel
import app.settings.CameraSettings
import app.settings.UserPrefs
import app.billing3.IapManager
import app.discount.DiscountCardDialog
import app.discount.HomeFragment
import datastore.DataStoreHolder
import discount.clearDiscountTime
import androidx.datastore.preferences.SharedPreferencesMigration
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
public class ActionFunction1 public constructor(
    public val target: Any?,
    public val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> return Kb_2.a(target as Kb_2, p1 as f3_2)
            1 -> {
                val q = p1 as QualityLevel
                val s = (target as CameraSettings).appContext
                // Saves the level under its enum name and then returns the same level, so the
                // caller gets its input back.
                PrefsHolder.get(s).putString("", q.name)
                return q
            }
            2 -> return (target as () -> Any?).invoke()
            3 -> {
                // The confirm callback, the discount time reset and the dismissal all run only
                // when no subscription is present, in that order. With a subscription the tap does
                // nothing.
                if (IapManager.isSubscriptionMissing()) {
                    val d = target as DiscountCardDialog
                    d.onConfirm.invoke()
                    clearDiscountTime()
                    d.dismiss()
                }
                return Unit
            }
            4 -> {
                (target as HomeActivity).setHeaderText(p1 as String)
                return Unit
            }
            5 -> {
                val fragment = target as HomeFragment
                val activity = fragment.activity
                // Starting the stamp screen needs a live activity as the Intent context, so the
                // launch is skipped once the fragment is detached. The event below is tracked
                // either way.
                if (activity != null) {
                    fragment.startActivity(Intent(activity, StampActivity::class.java))
                }
                HomeFragment.trackHomeEvent(Strings.decode("", ""))
                return Unit
            }
            6 -> {
                val context = p1 as Context
                // The migration reads from the shared preferences file that the holder names, and
                // the result is a one-element list holding it.
                val name = (target as DataStoreHolder).sharedPreferencesName
                // Migrates all keys of the shared preferences file into the data store
                return listOf(SharedPreferencesMigration(context, name))
            }
            7 -> {
                val e = target as EditStampActivity
                try {
                    // Saves and logs only when a save is pending and no subscription is present.
                    // The event value is built as show_, then new or old from the user flag, then
                    // the decoded label.
                    if (e.hasPendingSave && IapManager.isSubscriptionMissing()) {
                        e.hasPendingSave = false
                        e.save()
                        val label = Strings.decode("", "")
                        EventValidator.logEvent(
                            e,
                            "Add_album_photos",
                            "show_" + (if (UserPrefs.getInstance(e).isNewUser()) "new" else "old") + "_" + label
                        )
                    }
                    // The flag is also cleared when the save was skipped, so a pending save is
                    // dropped rather than kept for a later call.
                    e.hasPendingSave = false
                } catch (ex: Exception) {
                    // Failures are printed and swallowed, and the branch still returns Unit.
                    ex.printStackTrace()
                }
                return Unit
            }
            else -> {
                val selectCount = p1 as Int
                val fragment = target as SelectPhotoActivity
                // A count of -1 shows the select-none icon. Any other value, including 0, shows
                // the select-all icon.
                val stateImg = if (selectCount == -1) R.drawable.gallery_select_none else R.drawable.gallery_select_all
                try {
                    fragment.galleryButton.setImageDrawable(
                        fragment.applicationContext.getDrawable(stateImg)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Rebinds every row so each one redraws its selection mark. Each step has its
                    // own try, so a failed icon load does not stop the refresh.
                    fragment.adapter.notifyItemRangeChanged(0, fragment.adapter.uris.size)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return Unit
            }
        }
    }
}
