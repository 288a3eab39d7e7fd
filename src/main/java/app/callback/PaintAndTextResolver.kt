/*
 * Resolves one of sixteen kinds of value from a target object when called, most of them views
 * looked up by id. Three branches do more work. Kind 0 builds a text paint whose typeface comes
 * from a shared cache, kind 10 applies and then clears a pending stamp selection held in AppState,
 * and kind 13 builds the language list with the current language marked. The cast in each branch
 * must match the target's real class, and kinds above 14 or below 0 fall to the
 * CompassOverlayRenderer branch.
 */
package app.callback

import prefs.PrefsHolder
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.address.BillingResultCallback
import app.address2.StampRefreshRunnable
import app.callbacks2.StampRenderer
import app.callbacks2.ViewCallbackDispatcher
import app.dialog.BasePopupPanel
import app.guide.CompassOverlayRenderer
import app.model.StampAlignment
import app.settings.AppState
import app.settings.StampSettings
import com.inmobi.media.Sk
import com.inmobi.media.V_2
import com.inmobi.media.Xn
import java.util.ArrayList
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.CropLogoActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.start.GuideActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.view.CropOverlayView
import timestamp.geotag.camera.gpsmapcamera.view.VideoHorizontalSelectView

/** Deferred lookup on [target]; [kind] selects which value is produced. */
class PaintAndTextResolver(val target: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val view = target as VideoHorizontalSelectView
                TextPaint().apply {
                    color = view.resources.getColor(R.color.video_select_text_color)
                    isAntiAlias = true
                    textSize = view.resources.getDimension(R.dimen.video_select_text_size)
                    // The font is loaded once and cached; bold default if loading fails.
                    val fontCache = BillingResultCallback.getInstance()
                    val context = view.context
                    // Only a null cache triggers a load, so the first result, either the font or
                    // the bold fallback, is reused by every later paint; if getFont returns null,
                    // the next call tries again.
                    if (fontCache.target == null) {
                        try {
                            fontCache.target = ResourcesCompat.getFont(context, R.font.video_select_font)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            fontCache.target = Typeface.DEFAULT_BOLD
                        }
                    }
                    typeface = fontCache.target as Typeface?
                }
            }

            // The lookup runs inside measureLayout, not in the renderer's other views.
            1 -> (target as StampRenderer).measureLayout.findViewById<TextView>(R.id.ib_measure_hours)
            2 -> Sk.n(target as Sk)
            3 -> V_2.b(target as V_2)
            4 -> Xn.e(target as Xn)
            5 -> {
                val settings = target as StampSettings
                try {
                    // valueOf needs the exact constant name, so any other stored text, such as
                    // lowercase "left", throws and is caught as LEFT.
                    StampAlignment.valueOf(PrefsHolder.get(settings.appContext).getString("", "LEFT"))
                } catch (e: Exception) {
                    StampAlignment.LEFT
                }
            }

            6 -> (target as GelleryDetailActivity).findViewById<ImageView>(R.id.iv_play)
            7 -> (target as SubscribeActivity).findViewById<View>(R.id.view_sk_sub_color)
            8 -> (target as CropLogoActivity).findViewById<CropOverlayView>(R.id.overlay)
            9 -> (target as EditStampActivity).findViewById<View>(R.id.click_layout)
            10 -> {
                val fragment = target as StampFragment
                // requireContext throws when the fragment is detached, so the pending selection is
                // read only while the fragment is added.
                if (fragment.isAdded) {
                    // Apply a pending selection once, then clear it.
                    if (AppState.getInstance(fragment.requireContext()).pendingApply && fragment.isAdded) {
                        // With useDefault true this gives flag 1 and index 0, whatever index is
                        // stored; with it false, it gives flag 0 and the stored index.
                        val useDefault = if (AppState.getInstance(fragment.requireContext()).useDefault) 1 else 0
                        val selectedName = AppState.getInstance(fragment.requireContext()).selectedName
                        val selectedIndex = if (useDefault != 0) {
                            0
                        } else {
                            AppState.getInstance(fragment.requireContext()).selectedIndex
                        }
                        // The runnable runs later on the view's queue, after the state below has
                        // been reset, so it is given the values copied into locals here.
                        fragment.contentsView.post(
                            StampRefreshRunnable(fragment, useDefault, selectedIndex, selectedName, true)
                        )
                        // Resetting pendingApply means a later invoke will not apply the same
                        // selection a second time.
                        val state = AppState.getInstance(fragment.requireContext())
                        state.useDefault = false
                        state.pendingApply = false
                        state.selectedName = ""
                        state.selectedIndex = -1
                    }
                }
                // The option list is refreshed on every call, whether the fragment is attached or
                // not.
                fragment.refreshOptionList()
                Unit
            }

            11 -> (target as BasePopupPanel).contentView.findViewById<View>(R.id.v_sk_title_color)
            12 -> (target as GuideActivity).findViewById<View>(R.id.account_menu)
            13 -> {
                val activity = target as SelectLanguageActivity
                val current: String = try {
                    // If the saved index is out of range, the lookup throws and the first name is
                    // treated as current; for names [A, B] and index 3, A is marked.
                    LanguageUtil.getLanguageNames()[LanguageUtil.getSelectedIndex(activity)]
                } catch (e: Exception) {
                    e.printStackTrace()
                    LanguageUtil.getLanguageNames()[0]
                }
                val languages = LanguageUtil.getLanguageNames()
                val items = ArrayList<SelectLanguageActivity.LanguageItem>()
                for (language in languages) {
                    // Items are matched by name, so duplicate names would all be marked as
                    // selected.
                    items.add(SelectLanguageActivity.LanguageItem(language, language == current))
                }
                SelectLanguageActivity.LanguageAdapter(items, ViewCallbackDispatcher(activity, 6))
            }

            14 -> (target as EditTemplateActivity).findViewById<RecyclerView>(R.id.rv_night)
            else -> (target as CompassOverlayRenderer).container
                .findViewById<ImageView>(R.id.view_bottom)
        }
    }
}
