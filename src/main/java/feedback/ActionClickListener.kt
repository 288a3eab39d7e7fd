/*
 * Routes click events to one of several screens by an integer code fixed at construction. The
 * listener holds an untyped target and a type, and onClick casts the target to the class that code
 * expects before acting on it. The codes cover opening the feedback photo picker, dismissing
 * bottom sheets, pausing or resuming a video recording, sharing selected gallery items, opening an
 * options sheet and resetting a presenter. Any other code finishes the target as an Activity.
 * Callers must pair each code with a target of the matching class, because a mismatched cast
 * throws ClassCastException at click time.
 */
package feedback

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import android.app.Activity
import app.core2.EventValidator
import app.callback.LazyComponentFactory
import app.strings.Strings
import dialog.ConfigBottomSheetDialog
import dialog.OptionsBottomSheetDialog
import app.logger.LogWriter
import presenter.ItemPresenter
import com.google.android.material.bottomsheet.BottomSheetDialog
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryActivity
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

class ActionClickListener : View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 6 have their own branches, and every other value
     * finishes the Activity.
     */
    val type: Int
    val target: Any

    constructor (target: Any, type: Int) {
        this.type = type
        this.target = target
    }

    override fun onClick(v: View?) {
        // In each branch, the `target as X` line either throws ClassCastException or smart-casts
        // target to X for the rest of that branch.
        when (type) {
            0 -> {
                target as FeedbackImageAdapter
                // FeedbackImageAdapter's add-image tile uses this code, and -1 is passed to
                // pickPhoto unchanged.
                target.callback.activity.pickPhoto(-1)
            }
            1 -> {
                target as BottomSheetDialog
                target.dismiss()
            }
            2 -> {
                target as ConfigBottomSheetDialog
                target.dismiss()
            }
            3 -> {
                target as MainActivity
                // When isBlinkOff is false the recording is running, so this click pauses it; when
                // it is true the recording is paused, so this click resumes it.
                val isBlink = target.isBlinkOff
                target.permissionHelper.run {
                    if (!isBlink) {
                        target.isBlinkOff = true
                        target.recordingBadge.setImageResource(R.drawable.icon_rec_stop)
                        try {
                            // A logging failure is caught and printed, so it cannot stop the pause
                            // from taking effect.
                            LogWriter.enqueue("PauseRecording", "activity")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        EventValidator.logEvent(activity, "video_event", "PauseRecording")
                        paused = true
                        videoEncoder?.run { isPaused = true }
                        // Stores the moment of pausing in frameCount so the resume branch can
                        // measure how long the recording stayed paused.
                        frameCount = System.currentTimeMillis()
                    } else {
                        target.recordingBadge.setImageResource(R.drawable.icon_rec_start)
                        target.isBlinkOff = false
                        try {
                            LogWriter.enqueue("ResumeRecording", "activity")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        EventValidator.logEvent(activity, "video_event", "ResumeRecording")
                        videoEncoder?.run { isPaused = false }
                        // Shifts the start time forward by the paused span so elapsed time leaves
                        // out the pause. For example, pausing at 10,000 ms and resuming at 13,000
                        // ms adds 3,000 to startTimeMs.
                        startTimeMs += (System.currentTimeMillis() - frameCount)
                        paused = false
                    }
                }
            }
            4 -> {
                target as GelleryActivity
                target.adapter.getSelectedItems().run {
                    // With no selected items the click does nothing.
                    if (size > 0) {
                        val shareIntent = Intent()
                        try {
                            if (size > 1) {
                                // share several items at once
                                val imageUris: ArrayList<Uri> = ArrayList()
                                for (item in this) {
                                    // Items whose toUri returns null are skipped, so the shared
                                    // list can hold fewer URIs than there are selected items.
                                    item.toUri()?.run {
                                        imageUris.add(this)
                                    }
                                }
                                shareIntent.run {
                                    action = Strings.decode("", "")
                                    type = Strings.decode("", "")
                                    putParcelableArrayListExtra(Strings.decode("", ""), imageUris)
                                }
                            } else {
                                // share a single item
                                val mediaItem = this[0]
                                shareIntent.run {
                                    action = Strings.decode("", "")
                                    putExtra(Strings.decode("", ""), mediaItem.toUri())
                                    // The MIME type depends on the path suffix: one value when the
                                    // suffix matches and another otherwise.
                                    type = when (mediaItem.path.endsWith(Strings.decode("", ""))) {
                                        true -> Strings.decode("", "")
                                        else -> Strings.decode("", "")
                                    }
                                }
                            }
                            // Lets the receiving app read the content URIs carried by the intent.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // Shows the chooser only if some installed app can handle the intent;
                            // otherwise a short toast says no sharing app exists.
                            when (shareIntent.resolveActivity(target.packageManager) != null) {
                                true -> target.startActivity(Intent.createChooser(shareIntent, target.getString(R.string.text_share_with)))
                                else -> Toast.makeText(target, R.string.text_no_share_app, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: RuntimeException) {
                            // A RuntimeException from building or launching the share is printed
                            // and swallowed, leaving no visible result.
                            e.printStackTrace()
                        }
                    }
                }
            }
            5 -> {
                target as GelleryDetailActivity
                target.topBar.value.height
                // The sheet's callback invokes LazyComponentFactory with the target and 15, then
                // returns Unit.
                OptionsBottomSheetDialog.create(target) { LazyComponentFactory(target, 15).invoke(); Unit }.show()
            }
            6 -> {
                target as ItemPresenter
                target.reset()
            }
            else -> {
                // back button of a page
                (target as Activity).finish()
            }
        }
    }
}
