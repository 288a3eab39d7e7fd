/*
 * Builds a click action for one of three screens, chosen by kind. Kind 0 opens a popup listing
 * three image-quality labels with the current level pre-selected. Kind 1 opens
 * CameraSettingsActivity from a settings fragment and logs an event. Any other kind opens a
 * date-format panel for a stamp fragment. The target and payload are cast to a different type in
 * each branch, so a mismatched kind and argument type fails with a ClassCastException when
 * invoked.
 */
package app.discount

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.FragmentActivity
import app.action.SettingsActionHandler
import app.address.ItemClickHandler
import app.address2.StampActivityFunction
import app.address2.StampContentsItem
import app.model.QualityLevel
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.dialog.DateFormatPanel
import app.settings2.SettingItemVo as SettingItem
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.home.CameraSettingsActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import java.lang.ref.WeakReference
import java.util.Date
import app.strings.Strings
internal class ActionHandler(
    private val kind: Int,
    private val target: Any,
    private val payload: Any
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val view = p1 as View
                p2 as SettingItem

                val labels = arrayOf(
                    (target as CameraSettingsActivity).getString(R.string.automatic),
                    activity().getString(R.string.middle),
                    activity().getString(R.string.high)
                )

                // payload holds the current level; its ordinal is the row to pre-select, so labels
                // must stay in the same order as the QualityLevel constants.
                val currentLevel = payload as QualityLevel
                val ordinal = currentLevel.ordinal


                // Receives the current level and the activity, and is passed to the item click
                // handler below to act on the chosen row.
                val selectionCallback = SettingsActionHandler(1, currentLevel, activity())
                // The click handler gets weak references to the activity and the popup rather than
                // the objects themselves.
                val activityRef = WeakReference(activity())
                val popup = ListPopupWindow(activity())

                val popupRef = WeakReference(popup)
                popup.anchorView = view
                val inflater = LayoutInflater.from(activity())
                val itemView = inflater.inflate(R.layout.layout_select_image_quality_item, null) as TextView
                val paint = itemView.paint

                var max = 0.0f

                // Measures all three labels with the item view's paint so the popup is as wide as
                // its longest label.
                for (i in 0..2) {
                    val measured = paint.measureText(labels[i])
                    if (measured > max) max = measured
                }

                // Each dimension is truncated separately: with a widest label of 100.5px, dp_40 of
                // 40px and dp_32 of 32px, the width is 140 + 32 = 172.
                val width = (max + activity().resources.getDimension(R.dimen.dp_40)).toInt() +
                        activity().resources.getDimension(R.dimen.dp_32).toInt()
                popup.width = width
                popup.verticalOffset = activity().resources.getDimension(R.dimen.dp_16).toInt()

                if (LanguageUtil.isRtlLanguage(activity())) {
                    // In right-to-left layouts, shifts the popup so its right edge lines up with
                    // the anchor's: an anchor 300 wide and a popup 172 wide gives 128. When the
                    // popup is wider than the anchor, the offset is clamped to 0.
                    popup.horizontalOffset = Math.max(view.width - width, 0)
                }

                popup.isModal = true
                popup.setAdapter(ArrayAdapter(activity(), R.layout.layout_select_image_quality_item, labels))
                popup.setOnItemClickListener(ItemClickHandler(activityRef, selectionCallback, popupRef))
                popup.setBackgroundDrawable(activity().getDrawable(R.drawable.bg_dialog_space_white_8dp))
                popup.show()

                // ListPopupWindow creates its list only in show(), so the choice mode and
                // selection are set afterwards; before that, listView is null.
                popup.listView?.choiceMode = AbsListView.CHOICE_MODE_SINGLE
                // Guards setSelection against an ordinal outside the three rows.
                if (ordinal in 0..2) {
                    popup.setSelection(ordinal)
                }
            }
            1 -> {
                p1 as View
                p2 as SettingItem

                // When clicks are not allowed, returns with no navigation and no event.
                if (!(target as SettingsFragment).isClickAllowed()) return
                val ctx = payload as FragmentActivity
                ctx.startActivity(Intent(ctx, CameraSettingsActivity::class.java))
                EventValidator.logEvent(AppContextHolder.appContext, "setting_page", Strings.decode("", ""))
            }
            else -> {
                p1 as View
                p2 as StampContentsItem

                val event = Strings.decode("", "")
                val act = target as FragmentActivity
                EventValidator.logEvent(act, "click_stamp", event)
                EventValidator.logEvent(act, "click_stamp_new", Strings.decode("", ""))

                val fragment = payload as StampFragment
                val dialog = DateFormatPanel(
                    fragment.getRootLayout(),
                    fragment.date ?: Date(),
                    fragment.stampSettings.dateFormatType,
                    InputTransform(fragment, 1)
                )
                // On dismiss, runs StampActivityFunction with the same fragment.
                dialog.dismissCallback = { StampActivityFunction(fragment, 1).invoke(); Unit }
                dialog.show()
                // Keeps the open panel on the fragment as its listener.
                fragment.listener = dialog
            }
        }
    }

    /**
     * Only valid where target is a CameraSettingsActivity, which is the case in kind 0.
     */
    private fun activity(): CameraSettingsActivity = target as CameraSettingsActivity
}
