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
import insets.InsetsListener
import view.tree.WindowInsetsCompat2
import installs.InstallEvent
import installs.InstallRegistry
import mediahooks.MediaHook
import mediautil.ListenerList
import playback.PlaybackAnalytics
import player.PlayerApi
import app.address.LocationAddressCache
import support.StringCodec
import useragent.VersionComponent
import java.util.concurrent.ScheduledExecutorService

// [kind] selects what invoke() reports; the other callbacks ignore it.
class ThemeHelper(val kind: Int) : ListenerList.Event, SuccessContinuation<Any?, Any?>, MediaHook,
    VersionComponent.Extractor, InstallRegistry.Observer, InstanceFactory,
    GoogleMap.SnapshotReadyCallback, InsetsListener {

    constructor(eventTime: PlaybackAnalytics.EventStamp, first: Int, second: Int) : this(2)

    constructor(eventTime: PlaybackAnalytics.EventStamp, flag: Boolean) : this(3)

    constructor(eventTime: PlaybackAnalytics.EventStamp, flag: Boolean, value: Int) : this(1)

    override fun onSnapshotReady(bitmap: Bitmap?) {
        LocationAddressCache.sharedBitmap = bitmap
    }

    override fun invoke(o1: Any?) {
        when (kind) {
            0 -> (o1 as PlayerApi.Listener).onRenderedFirstFrame()
            1 -> o1 as PlaybackAnalytics
            2 -> o1 as PlaybackAnalytics
            else -> o1 as PlaybackAnalytics
        }
    }

    override fun provide(container: ComponentSource): Any? = ExecutorsRegistrar.b.get() as ScheduledExecutorService?

    override fun extract(context: Context): String = context.applicationInfo?.minSdkVersion?.toString() ?: ""

    override fun onEvent(event: InstallEvent) {}

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat2): WindowInsetsCompat2 {
        StringCodec.decode("", "")
        val systemBars = insets.impl.getInsets(647)
        val right = systemBars.right
        val bottom = systemBars.bottom
        view.setPadding(systemBars.left, systemBars.top, right, bottom)
        return insets
    }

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
