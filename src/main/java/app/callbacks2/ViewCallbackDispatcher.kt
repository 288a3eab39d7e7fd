/*
 * Holds a target and an integer selector, and on each call casts both the target and the single
 * argument to the types that selector expects, then performs a side effect. Most branches return
 * Unit; two return whatever the forwarded call returns. The work covers the stamp logo image, the
 * main-screen thumbnail, the stamp location text, the language list selection and
 * template-processing effects, plus showing an interstitial with event logging and leaving the
 * template editor for the home screen. Nothing beyond the constructor values is kept, and a
 * mismatched target or argument type throws ClassCastException.
 */
package app.callbacks2

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import app.ads.config.AdPlacement
import app.ads.config.AdUnitConfig
import app.core2.EventTracker
import androidx.appcompat.app.AlertDialog
import app.callback.SwitchRunnable
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.settings.UserPrefs
import app.stamp.template.StampEffect
import app.strings.Strings
import viewtext.ViewTextHelper
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Ai
import com.inmobi.media.Fi
import com.inmobi.media.Hd
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SelectLanguageActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.SelectPhotoActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * One-argument callback that picks its behaviour by [kind] and acts on [target].
 */
class ViewCallbackDispatcher(
    val target: Any,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val renderer = target as StampRenderer
            val drawable = p1 as Drawable?
            renderer.logoImage.setImageURI(null)
            // Clearing both the URI and the drawable removes any image content, so a supplied
            // drawable shows only as the background. With a null argument, the image is cleared
            // and the existing background stays.
            renderer.logoImage.setImageDrawable(null)
            if (drawable != null) {
                renderer.logoImage.background = drawable
            }
            // The border width is reset to zero on every call, whatever the argument was.
            renderer.logoImage.borderWidth = 0
            Unit
        }

        1 -> Fi.a(target as Fi, p1 as Ai)

        2 -> Hd.e(target as Hd, p1 as InMobiNative)

        3 -> {
            val path = p1 as String
            val activity = target as MainActivity
            // The whole update is skipped once the activity is finishing or destroyed, so the
            // thumbnail view of a torn-down screen is never touched.
            if (!activity.isFinishing && !activity.isDestroyed) {
                try {
                    // An empty path shows the placeholder drawable. Otherwise the load is posted
                    // to the thumbnail view's queue and runs later on the UI thread. Any exception
                    // here is swallowed without logging.
                    if (TextUtils.isEmpty(path)) {
                        activity.thumbnailView.setImageResource(R.drawable.camera_thumbnail_placeholder)
                    } else {
                        activity.thumbnailView.post(SwitchRunnable(10, activity, path))
                    }
                } catch (e: Exception) {
                }
            }
            Unit
        }

        4 -> {
            val activity = target as HomeActivity
            // The trigger time is recorded before show is called, so it is updated even if the ad
            // does not display.
            activity.interstitialAd.lastTriggerTime = System.currentTimeMillis()
            val ad = activity.interstitialAd
            val unitId = AdUnitConfig.unitId
            val placement = HomeActivity.AD_PLACEMENT
            ad.show(activity, "", AdPlacement(placement, unitId))
            activity.logEvent(Strings.decode("", ""))
            val context = AppContextHolder.appContext
            // UserPrefs is initialised just before userGroup is read, so the group is available
            // even when nothing else has initialised it yet. For a group "B", the core event name
            // is "bar-camera_B".
            UserPrefs.init(AppContextHolder.appContext)
            val coreEvent = "bar-camera_" + UserPrefs.userGroup
            EventTracker.trackCoreEvent(context, coreEvent)
            Unit
        }

        5 -> {
            val text = p1 as String
            val fragment = target as StampFragment
            val settings = fragment.stampSettings
            settings.stampLocationType = text
            // The second argument is true only when the new location text is non-empty. The
            // contents view is then invalidated so it redraws with the new setting.
            fragment.enableFallbackEditPhoto(
                Strings.decode("", ""),
                text.isNotEmpty(),
            )
            fragment.getContentsView().invalidate()
            Unit
        }

        6 -> {
            val position = p1 as Int
            val activity = target as SelectLanguageActivity
            val adapter = activity.languageAdapter.value as SelectLanguageActivity.LanguageAdapter
            // Exactly one row ends up selected: for position 2 in a list of 5, only index 2 is
            // true. notifyDataSetChanged rebinds every row because the previous selection may be
            // anywhere in the list.
            adapter.items.forEachIndexed { index, item ->
                item.selected = position == index
            }
            adapter.notifyDataSetChanged()
            // Indexing languages by position throws if the position is outside the language list.
            // The event content has the form language_<code>_click.
            val content = "language_" + LanguageUtil.state.languages[position].langCode + "_click"
            EventValidator.logEvent(activity, "newuser", content)
            Unit
        }

        7 -> {
            val view = p1 as View
            val name = ViewTextHelper.describe("", "", view, "", "")
            val activity = target as EditTemplateActivity
            activity.trackScreen(name)
            // The screen is tracked first, then home is started with mode 6, and only after that
            // is state reset and the activity finished.
            HomeActivity.start(activity, 6)
            activity.resetState()
            activity.finishIfAlive()
            Unit
        }

        else -> {
            val effect = p1 as StampEffect
            val activity = target as StampTemplateActivity
            // Loading, Progress, Idle and Cancelled are deliberately ignored; only Finished,
            // ChoosePhoto and Error cause work.
            when (effect) {
                is StampEffect.Finished -> {
                    // Message 1111 reaches the activity's handler 2000 ms later through the
                    // template view's queue. The message still fires if the activity closes in the
                    // meantime.
                    activity.templateView.postDelayed({ activity.handler.sendEmptyMessage(1111) }, 2000L)
                }

                is StampEffect.Loading, is StampEffect.Progress -> Unit

                is StampEffect.ChoosePhoto -> {
                    SelectPhotoActivity.start(activity, null, Strings.decode("", ""))
                }

                is StampEffect.Error -> {
                    // Building and showing the dialog sits inside try, so a failure is printed
                    // instead of crashing. Because the event is logged inside the same block, it
                    // is recorded only when the dialog was shown.
                    try {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(R.string.template_process_error)
                        builder.setPositiveButton(R.string.dialog_ok, null)
                        builder.create().show()
                        EventValidator.logEvent(activity, "template_process", Strings.decode("", ""))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                is StampEffect.Idle, is StampEffect.Cancelled -> Unit
            }
            Unit
        }
    }
}
