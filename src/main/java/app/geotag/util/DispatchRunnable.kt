/*
 * Runs one of six actions chosen by type, casting target and obj to what that branch needs. The
 * branches are a pending-count update on a playerWrapper, forwarding an exception, running a
 * runnable with an error hook, an audio permission check for video mode, a WorkManager lookup by
 * UUID, and dismissing a popup. Any type other than 0 to 4 takes the popup branch.
 */
package app.geotag.util


import app.strings.Strings
import android.widget.PopupWindow
import androidx.core.app.ActivityCompat
import app.model.CaptureMode
import androidx.media3.common.Timeline
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.forId
import com.google.common.base.Preconditions
import java.util.Arrays
import java.util.UUID
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

public class DispatchRunnable(public val type: Int, public val target: Any?, public val obj: Any?) : Runnable {
    override fun run() {
        when (this.type) {
            0 -> {
                val playerWrapper = target as C0.Q_2
                val playerInfo = obj as C0.Z_2.d_2
                // Subtracts playerInfo.c from C, and the new info is applied only when C reaches
                // 0. For example, C = 2 and c = 1 leaves 1, so the update is deferred.
                playerWrapper.C -= playerInfo.c
                val pendingCount = playerWrapper.C
                // D and the E flag stay set across deferred updates until the update that reaches
                // zero clears E.
                if (playerInfo.d) {
                    playerWrapper.D = playerInfo.e
                    playerWrapper.E = true
                }
                if (pendingCount == 0) {
                    val newTimeline = playerInfo.b.a
                    // A change from a non-empty timeline to an empty one resets Z to -1 and a0 to
                    // 0.
                    if (!playerWrapper.Y.a.isEmpty && newTimeline.isEmpty) {
                        playerWrapper.Z = -1
                        playerWrapper.a0 = 0L
                    }
                    if (!newTimeline.isEmpty) {
                        val listMediaItemHandler: List<*> = Arrays.asList(*(newTimeline as C0.u0_2).i)
                        // Pairs each entry of the timeline's i array by index with an entry of o.
                        // checkState throws IllegalStateException if the two sizes differ.
                        Preconditions.checkState(listMediaItemHandler.size == playerWrapper.o.size)
                        for (i in listMediaItemHandler.indices) {
                            (playerWrapper.o[i] as C0.Q_2.d_2).b = listMediaItemHandler[i] as Timeline
                        }
                    }
                    var positionDiscontinuity = true
                    // unset time
                    var currentPosition = -9223372036854775807L
                    // A discontinuity is reported only when E is set and the period id b or
                    // position d differs from Y's b and s. For a non-ad period in a non-empty
                    // timeline, positionInWindowUs is added to the position, so 500 plus 1000
                    // gives 1500.
                    if (playerWrapper.E) {
                        if (playerInfo.b.b == playerWrapper.Y.b && playerInfo.b.d == playerWrapper.Y.s) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            if (!newTimeline.isEmpty && !playerInfo.b.b.isAd) {
                                val playbackInfo = playerInfo.b
                                val periodId = playbackInfo.b
                                val requestedPosition = playbackInfo.d
                                val period = playerWrapper.n
                                newTimeline.getPeriodByUid(periodId.periodUid, period)
                                currentPosition = requestedPosition + period.positionInWindowUs
                            } else {
                                currentPosition = playerInfo.b.d
                            }
                        }
                    } else {
                        positionDiscontinuity = false
                    }
                    playerWrapper.E = false
                    // If no discontinuity is reported, the position passed here stays unset.
                    playerWrapper.J(
                        playerInfo.b,
                        1,
                        positionDiscontinuity,
                        playerWrapper.D,
                        currentPosition,
                        -1
                    )
                }
            }

            1 -> {
                val eventDispatcher = target as E0.q_2
                eventDispatcher.b.`this$0`.r.x(obj as Exception)
            }

            2 -> {
                val runnable = target as Runnable
                // An exception from the runnable is caught and passed to k on obj's outer instance
                // instead of propagating.
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (obj as W6.j_2.a).`this$0`.k(e)
                }
            }

            3 -> {
                val isVideo = obj as CaptureMode == CaptureMode.VIDEO
                val mainActivity = target as MainActivity
                // Photo mode, or a granted audio permission, skips the request.
                if (isVideo && !mainActivity.hasAudioPermission()) {
                    ActivityCompat.requestPermissions(
                        mainActivity,
                        arrayOf(Strings.decode("", "")),
                        1001
                    )
                }
            }

            4 -> {
                val playerInfoUuid = obj as UUID
                forId(playerInfoUuid, target as WorkManagerImpl)
            }

            else -> {
                val popupWindow = obj as PopupWindow
                val activity = target as EditTemplateActivity?
                if (activity != null) {
                    try {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            popupWindow.dismiss()
                        }
                    } catch (th: Exception) {
                    }
                }
            }
        }
    }
}
