/*
 * Implements a set of unrelated callbacks around a single kind flag, and only invoke() reads it.
 * The three secondary constructors ignore their analytics arguments and set kind to 2, 3 or 1. The
 * snapshot callback stores the map bitmap in LocationAddressCache, and the inset listener pads the
 * view on all four sides. The companion object holds span, theme-name and key helpers.
 */
package app.geotag.util

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.concurrent.ExecutorsRegistrar
import components.ComponentSource
import components.InstanceFactory
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import installs.InstallEvent
import installs.InstallRegistry
import mediahooks.MediaHook
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.common.Player
import app.address.LocationAddressCache
import app.strings.Strings
import useragent.VersionComponent
import java.util.concurrent.ScheduledExecutorService

// [kind] selects what invoke() reports; the other callbacks ignore it.
class ThemeHelper(val kind: Int) : ListenerSet.Event<Any>, SuccessContinuation<Any?, Any?>, MediaHook,
    VersionComponent.Extractor, InstallRegistry.Observer, InstanceFactory,
    GoogleMap.SnapshotReadyCallback, OnApplyWindowInsetsListener {

    constructor(eventTime: AnalyticsListener.EventTime, first: Int, second: Int) : this(2)

    constructor(eventTime: AnalyticsListener.EventTime, flag: Boolean) : this(3)

    constructor(eventTime: AnalyticsListener.EventTime, flag: Boolean, value: Int) : this(1)

    override fun onSnapshotReady(bitmap: Bitmap?) {
        LocationAddressCache.bitmap = bitmap
    }

    /**
     * Only kind 0 notifies a player listener, here of the first rendered frame. The other kinds
     * only cast the listener and call nothing on it.
     */
    override fun invoke(o1: Any) {
        when (kind) {
            0 -> (o1 as Player.Listener).onRenderedFirstFrame()
            1 -> o1 as AnalyticsListener
            2 -> o1 as AnalyticsListener
            else -> o1 as AnalyticsListener
        }
    }

    /**
     * Returns the shared scheduled executor held by ExecutorsRegistrar.b, without consulting the
     * container.
     */
    override fun provide(container: ComponentSource): Any? = ExecutorsRegistrar.b.get() as ScheduledExecutorService?

    override fun extract(context: Context): String = context.applicationInfo?.minSdkVersion?.toString() ?: ""

    override fun onEvent(event: InstallEvent) {}

    /**
     * Replaces any padding the view had with the four inset sides, and returns the insets
     * unconsumed.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        Strings.decode("", "")
        val systemBars = insets.getInsets(647)
        val right = systemBars.right
        val bottom = systemBars.bottom
        view.setPadding(systemBars.left, systemBars.top, right, bottom)
        return insets
    }

    /**
     * Completes with a null result, whatever the response is.
     */
    override fun then(o1: Any?): Task<Any?> {
        val response = o1 as com.google.firebase.remoteconfig.internal.c_2.a_2?
        return Tasks.forResult(null)
    }

    fun fail(s: String?, s1: String?) {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun applyStyleSpan(i: Int, builder: SpannableStringBuilder, i1: Int, i2: Int, i3: Int) {
            // Applies a StyleSpan of style i from i1 inclusive to i2 exclusive, using i3 as the
            // span flags.
            builder.setSpan(StyleSpan(i), i1, i2, i3)
        }

        @JvmStatic
        fun themeName(i: Int): String = when (i) {
            1 -> "light"
            2 -> "dark"
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun buildKey(s: String, s1: String?, l1: Long): String = s + l1 + s1
    }
}
