/*
 * Bundles many unrelated deferred actions into one Runnable. The kind value picks the branch,
 * target is the receiver and argument the payload, and both are cast inside the branch at run
 * time. Several branches catch their own exceptions, so a failed image or layout step does not
 * escape run.
 */
package app.callback

import android.graphics.Bitmap
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.components.SingleProvider
import com.google.firebase.events.EventHandler
import app.geotag.util.ListenerBase
import image.ImageCallback
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import app.node.TaskBase
import com.google.firebase.events.Event
import app.work.TaskFragment
import com.bumptech.glide.Glide
import timestamp.geotag.camera.gpsmapcamera.page.PreviewImageTarget
import com.inmobi.media.Ai
import com.inmobi.media.Bi
import com.inmobi.media.Ej
import com.inmobi.media.Qm
import com.inmobi.media.ub_2
import java.util.concurrent.Callable
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.view.LocationTrackerView

/** Shared runnable body; [kind] selects the action run on [target] with [argument]. */
class SwitchRunnable(
    val kind: Int,
    val target: Any,
    val argument: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            // Loads the image path into the preview thumbnail, sized to the thumbnail's current
            // bounds. The load is skipped until the view has been measured, because a zero width
            // or height gives no usable target size. Exceptions thrown while building the request
            // are caught, and the load is dropped.
            10 -> {
                val activity = target as MainActivity
                val imagePath = argument as String
                try {
                    if (activity.switchImage.width > 0 && activity.switchImage.height > 0) {
                        val request = Glide.with(activity)
                            .load(imagePath)
                            .placeholder(R.drawable.ic_default_image)
                            .override(activity.switchImage.width, activity.switchImage.height)
                        request.into(PreviewImageTarget(activity))
                    }
                } catch (e: Exception) {
                }
            }
            9 -> (target as EventHandler<Any?>).handle(argument as Event<Any?>)
            8 -> {
                val controller = target as androidx.fragment.app.Q_2
                val operation = argument as androidx.fragment.app.Q_2.a_2
                // The operation is applied only if it is still present in the controller's
                // collection at run time.
                if (controller.b.contains(operation)) {
                    val finalState = operation.a
                    val view = operation.c.H
                    finalState.a(view)
                }
            }
            7 -> ub_2.c(target as ub_2, argument as String)
            6 -> Qm.a(target as Qm, argument as String)
            5 -> Ej.d(target as Ej, argument as String)
            4 -> Bi.a(target as Function1<Any?, Any?>, argument as Ai)
            // Runs the callable and completes the callback's future with its value or with the
            // thrown exception. Either way, code waiting on the future is released.
            3 -> {
                val task = target as Callable<*>
                val future = (argument as TaskFragment.Callback).future
                try {
                    future.set(task.call())
                } catch (e: Exception) {
                    future.setException(e)
                }
            }
            // Publishes a provider value once. Taking and clearing the pending handlers and
            // storing the value happen under one lock on the provider. So a handler registered
            // concurrently either lands in the taken set or sees the value. The taken handlers are
            // then called outside the lock.
            2 -> {
                val provider = target as SingleProvider
                val value = argument as Provider<Any?>
                // A second call is rejected because the stored value is no longer the EMPTY
                // marker.
                if (provider.value !== SingleProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                var waiters: Deferred.DeferredHandler<Any?>?
                synchronized(provider) {
                    waiters = provider.pending
                    provider.pending = null
                    provider.value = value
                }
                waiters!!.handle(value)
            }
            1 -> (target as TaskBase).binder.host.listeners.registerOnBinder(argument as ListenerBase)
            // Moves the fifth child of the map layout to the top-right corner, with equal margins
            // on all sides.
            0 -> {
                val trackerView = target as LocationTrackerView
                val layout = argument as ViewGroup
                try {
                    // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so the
                    // margin is the dimension in pixels, truncated. For example, 24.6 px gives 24.
                    val margin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        trackerView.resources.getDimension(R.dimen.map_button_margin_top_and_right),
                        trackerView.resources.displayMetrics,
                    ).toInt()
                    val button = layout.getChildAt(4)
                    // The button becomes a square sized to its current height. Calling addRule
                    // with 0 removes the left and bottom anchors, leaving only top and right.
                    val params = RelativeLayout.LayoutParams(button.height, button.height)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                    params.setMargins(margin, margin, margin, margin)
                    button.layoutParams = params
                } catch (e: Exception) {
                    e.printStackTrace()
                    trackerView.setMyLocationButtonEnabled(false)
                }
            }
            else -> {
                // Sets the bitmap while holding the callback's lock, so it is serialised with any
                // other code that synchronises on that lock.
                val binder = target as ImageCallback
                val bitmap = argument as Bitmap
                val lock = binder.lock
                val imageView = binder.view as ImageView
                synchronized(lock) {
                    try {
                        imageView.setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
