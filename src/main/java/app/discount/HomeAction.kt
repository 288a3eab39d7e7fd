/*
 * One function object that picks one of four handlers by kind, casting its untyped target and
 * arguments to fixed types. Kind 0 refreshes the home screen's photo and video counts and
 * thumbnails from a media list. Kind 1 handles a settings item click by opening either the
 * discount dialog or the subscription screen. Kind 2 is a fold step that checks a flow emission's
 * coroutine context against the collector's. Any other kind stores a chosen logo Uri on a stamp
 * fragment. A kind that does not match its target or arguments fails with a cast exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.discount

import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.address.TaskRunnable2
import app.address.launchOnMain
import app.camera.media.FileHelper
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.settings2.SettingItemVo as SettingItem
import app.strings.Strings
import androidx.lifecycle.viewModelScope
import discount.DiscountTimeState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlin.coroutines.CoroutineContext
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class HomeAction(private val target: Any?, private val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Only kind 2 yields an Int; the other handlers return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(kind) {
            0 -> return invoke(p1 as List<FileHelper.MediaFileInfo>, p2 as String)

            1 -> return invoke(p1 as View, p2 as SettingItem)

            2 -> return invoke(p1 as Int, p2 as CoroutineContext.Element)

            else -> return invoke(p1 as Uri, p2 as Int)
        }
    }

    /**
     * Counts entries without a video duration as photos and all others as videos, shows both
     * counts, and then queues the thumbnail refreshes. It returns early if the fragment is not
     * resumed or has no context. For example, three entries of which one has a duration give a
     * stamp text of 2 and a map text of 1.
     */
    private fun invoke(images: List<FileHelper.MediaFileInfo>, source: String?) {
        val mode = HomeFragment.initialMode
        val fragment = target as HomeFragment
        if (!fragment.isResumed) {
            return
        }
        if (fragment.context == null) {
            return
        }
        try {
            var i = 0
            for (fileInfo in images) {
                if (TextUtils.isEmpty(fileInfo.videoDuration)) {
                    i++
                }
            }
            val j = images.size - i
            val stampText = i.toString() + ""
            val mapText = j.toString() + ""
            fragment.stampPanel.setText(stampText)
            fragment.mapPanel.setText(mapText)
            // The thumbnail runs fall back to these stored paths when the list has no match, so a
            // zero count clears the path rather than leaving a stale thumbnail.
            if (i == 0) {
                fragment.savedSource = ""
            }
            if (j == 0) {
                fragment.savedReferrer = ""
            }

            // Posting queues both thumbnail runs on the views' message queue instead of running
            // them inline.
            fragment.pendingIcon.post { CheckShowLastVideo(fragment, images).run() }

            fragment.shareIcon.post(TaskRunnable2(5, fragment, images))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun invoke(view: View, item: SettingItem) {
        val tag = SettingsFragment.TAG
        val settingsFragment = target as SettingsFragment
        // The cast assumes discountState holds a DiscountTimeState. During discount time, the
        // dialog job is launched on the main thread in the view model's scope. Otherwise, the
        // subscription screen opens and a settings-page event is logged.
        if ((settingsFragment.viewModel.discountState.value as DiscountTimeState).isDiscountTime) {
            val viewModel = settingsFragment.viewModel
            viewModel.viewModelScope.launchOnMain { ShowDiscountDialogJob(viewModel).run() }
        } else {
            SubscribeActivity.start(
                settingsFragment.context,
                Strings.decode(
                    "",
                    "",
                )
            )
            EventValidator.logEvent(AppContextHolder.appContext, "setting_page", Strings.decode("", ""))
        }
    }

    /**
     * This is a fold step over the emission context, where acc counts elements that agree with the
     * collector's context. For the Job key, it climbs parents through ScopeCoroutine wrappers
     * until it reaches the collector's job or the first job that is not one, and it throws if that
     * job is not the collector's. A non-Job element that is not the very instance held by the
     * collector yields Integer.MIN_VALUE.
     */
    private fun invoke(acc: Int, element: CoroutineContext.Element) : Int {
        val key = element.key

        val collectContext = (target as SafeCollector<*>).collectContext
        val collectElement = collectContext.get(key)
        if (key == Job) {
            val collectJob : Job? = collectElement as Job?
            var emissionParent = element as Job?
            while (true) {
                // Each pass clears emissionParent and sets it again only when stopping or when
                // moving to a parent, so a null candidate ends the walk with null.
                var candidate = emissionParent
                emissionParent = null
                if (candidate == null) break
                val job = candidate
                if (job === collectJob || job !is ScopeCoroutine<*>) {
                    emissionParent = candidate
                    break
                }
                emissionParent = job.parent
            }
            if (emissionParent != collectJob) error("Flow invariant is violated:\n" +
                    "\t\tEmission from another coroutine is detected.\n" +
                    "\t\tChild of $emissionParent, expected child of $collectJob.\n" +
                    "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                    "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
            // When the collector has no job, the Job key adds nothing; reaching this line then
            // means the walk also ended at null.
            return if (collectJob == null) acc else acc + 1
        }
        return if (element !== collectElement) Integer.MIN_VALUE else acc + 1
    }

    /**
     * Stores the logo Uri as a string together with its index, then redraws the preview and
     * rebuilds the option list so both show the new logo.
     */
    private fun invoke(value: Uri, index: Int) {
        val stampFragment = target as StampFragment
        stampFragment.stampSettings.stampLogoUri = value.toString()
        stampFragment.stampSettings.logoSelectIndex = index
        stampFragment.contentsView.invalidate()
        stampFragment.refreshOptionList()
    }
}
