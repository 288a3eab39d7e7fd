/*
 * Small View helpers. They cover a time-throttled click listener (one second by default), a
 * one-shot global-layout callback, a suspend function that resumes after the view's next posted
 * frame, a horizontal text gradient and a click listener that prints any exception instead of
 * throwing it. Each helper exists as a top-level function taking the view and as an extension that
 * delegates to it.
 */
package app.address

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import click.OnViewClickListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

fun setThrottledClickListener(view: View, intervalMillis: Long, timeSupplier: () -> Long, clickAction: (View) -> Unit) {
    // Each listener keeps its own lastClickTime. A dropped click does not move it. Example with
    // interval 1000: clicks at 5000, 5600 and 6000 run, are dropped and run, because 600 < 1000
    // and 1000 >= 1000.
    var lastClickTime = 0L
    view.setOnClickListener {
        val now = timeSupplier.invoke()
        if (now - lastClickTime >= intervalMillis) {
            lastClickTime = now
            clickAction.invoke(it)
        }
    }
}

fun setDefaultThrottledClickListener(view: View, timeSupplier: () -> Long, clickAction: (View) -> Unit) {
    setThrottledClickListener(view, 1000L, timeSupplier, clickAction)
}

fun runOnNextLayout(view: View, block: () -> Unit) {
    view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before running the block, so the block runs once even if
            // it causes another layout pass.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            block.invoke()
        }
    })
}

suspend fun awaitLayout(view: View) = suspendCancellableCoroutine<Unit> { continuation ->
    view.post {
        // A cancelled coroutine is no longer active, so the posted runnable skips resuming it.
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}

fun applyTextGradient(view: TextView, vararg colors: Int) {
    try {
        val stops = ArrayList<Float>(colors.size).apply {
            for (i in colors.indices) {
                // Spaces the stops evenly from 0 to 1. Example: three colours give 0, 0.5 and 1.
                add(i, i.toFloat() / (colors.size - 1))
            }
        }
        // Width is read at call time, so the gradient spans the text only if the view is already
        // laid out; runOnNextLayout or awaitLayout can defer the call until then.
        val width = view.width.toFloat()
        val positions = stops.toFloatArray()
        val gradient = LinearGradient(0f, 0f, width, 0f, colors, positions, Shader.TileMode.CLAMP)
        view.paint.shader = gradient
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun setSafeClickListener(clickAction: (View) -> Unit, view: View) {
    view.setOnClickListener(object : OnViewClickListener() {
        override fun onViewClick(v: View) {
            try {
                // Anything the action throws is printed and swallowed, so a failing handler cannot
                // crash the click dispatch.
                clickAction.invoke(v)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    })
}

/**
 * Without JvmName, this extension would compile to the same JVM signature as the top-level
 * function above it, and the two would clash.
 */
@JvmName("setThrottledClickListenerExt")
fun View.setThrottledClickListener(intervalMillis: Long, timeSupplier: () -> Long, clickAction: (View) -> Unit) =
    setThrottledClickListener(this, intervalMillis, timeSupplier, clickAction)

@JvmName("setDefaultThrottledClickListenerExt")
fun View.setDefaultThrottledClickListener(timeSupplier: () -> Long, clickAction: (View) -> Unit) =
    setDefaultThrottledClickListener(this, timeSupplier, clickAction)

@JvmName("runOnNextLayoutExt")
fun View.runOnNextLayout(block: () -> Unit) = runOnNextLayout(this, block)

@JvmName("applyTextGradientExt")
fun TextView.applyTextGradient(vararg colors: Int) = applyTextGradient(this, *colors)

@JvmName("setSafeClickListenerExt")
fun View.setSafeClickListener(clickAction: (View) -> Unit) = setSafeClickListener(clickAction, this)
