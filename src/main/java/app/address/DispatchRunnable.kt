/*
 * Runs one of many deferred actions chosen by kind, with target and arg cast to what that branch
 * needs. This lets one Runnable class be posted for zoom layout, result delivery, event handling,
 * ad callbacks, fragment bookkeeping, crash-report user ids and loader results. Branches keep no
 * state between runs. The secondary constructor always builds the kind 1 delivery task.
 */
package app.address

import android.content.Context
import android.graphics.Bitmap
import app.action.CleanupTask
import app.delivery.ResultDispatcher
import app.delivery.ResultHolder
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import app.loader.Loader
import app.resource.Resource
import app.settings2.DateFormats
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.Bi
import com.inmobi.media.Fi
import com.inmobi.media.Xk
import com.inmobi.media.f3_2
import com.inmobi.media.kb_2
import com.inmobi.media.ol
import com.inmobi.media.p2_2
import com.inmobi.media.xd
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditDateFormatActivity

class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val arg: Any?) :
    Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val res = (target as Context).resources
                // Centers the root on a point offset by zoom_dis_center. With 40 px and a 100×60
                // root, the center is 40 + 30 = 70 and x becomes 70 − 50 = 20; a zero duration
                // moves it at once.
                val centerPoint = res.getDimension(R.dimen.zoom_dis_center) + (arg as ZoomController).root.height / 2
                val targetX = centerPoint - arg.root.width / 2
                arg.root.animate().x(targetX).setDuration(0).start()
            }

            1 -> {
                (target as ResultDispatcher).deliver(arg as ResultHolder.Entry)
            }

            2 -> {
                (target as EventHandler<Any?>).handle(arg as Event<Any?>)
            }

            3 -> {
                val lazySet = target as V6.p_2
                val provider = arg as com.google.firebase.inject.Provider<*>
                // Under the target's lock, while b is null the provider itself is queued in a.
                // Once b exists, the provider is resolved with get and its value is added to b.
                synchronized(lazySet) {
                    if (lazySet.b == null) {
                        lazySet.a.add(provider)
                    } else {
                        lazySet.b.add(provider.get())
                    }
                }
            }

            4 -> {
                Bi.a(target as Function1<Fi, *>, arg as Fi)
            }

            5 -> {
                Xk.a(target as ol, arg as Bitmap)
            }

            6 -> {
                kb_2.a(target as kb_2, arg as AdMetaInfo)
            }

            7 -> {
                p2_2.b(target as p2_2, arg as AdMetaInfo)
            }

            8 -> {
                xd.a(target as f3_2, arg as xd)
            }

            9 -> {
                val controller = target as androidx.fragment.app.Q_2
                val operation = arg as androidx.fragment.app.Q_2.a_2
                controller.b.remove(operation)
                controller.c.remove(operation)
            }

            10 -> {
                val crashlytics = target as b7.u_2
                val userId = arg as String
                val metadata = crashlytics.g.d
                val sanitized = d7.e_2.a(1024, userId)
                val atomicMarkableReference = metadata.pendingValue
                synchronized(atomicMarkableReference) {
                    val reference = metadata.pendingValue.reference
                    // Null-safe equality: an unchanged id returns early, so no cleanup task is
                    // queued.
                    if (if (sanitized == null) reference == null else sanitized == reference) {
                        return
                    }
                    metadata.pendingValue.set(sanitized, true)
                }
                // The task is executed only after the synchronized block has ended, outside the
                // lock.
                metadata.worker.execute(CleanupTask(metadata, 3))
            }

            // Hands the loaded resource to the request's target.
            11 -> {
                (target as Loader.Request).target.onLoaded(arg as Resource)
            }

            else -> {
                (target as EditDateFormatActivity.DateFormatAdapter).onSelect.invoke(
                    (arg as DateFormats.DateFormatVo).dateType
                )
            }
        }
    }

    /**
     * Builds a kind 1 runnable that delivers entry through dispatcher.
     */
    constructor(callback: ResultDispatcher.Callback, dispatcher: ResultDispatcher, entry: ResultHolder.Entry) :
        this(1, dispatcher, entry)
}
