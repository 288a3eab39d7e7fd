package app.geotag.util

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.datastore.preferences.protobuf.s_2
import app.logger.LogWriter
import components.ComponentSource
import components.InstanceFactory
import components.QualifiedKey
import format.Joiner
import insets.InsetsListener
import view.tree.WindowInsetsCompat2
import launch.LaunchTracker
import mediautil.ListenerList
import messaging.MessageChannel
import messaging.ReplyCallback
import playback.PlaybackAnalytics
import player.PlayerApi
import player.TrackState
import shared.Scopes
import splash.SplashLaunchTask
import support.ResultLists
import support.StringCodec
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import tracking.EventLogger
import updates.UpdateFlow
import useragent.AgentPublisherImpl
import useragent.VersionEntry
import useragent.VersionRegistry
import java.util.ArrayList
import java.util.HashMap

// [kind] selects what invoke() reports; the other callbacks ignore it.
class HapticHelper(val kind: Int) : ListenerList.Event, InstanceFactory, InsetsListener, UpdateFlow.Step,
    MessageChannel.Handler {

    constructor(eventTime: PlaybackAnalytics.EventStamp, state: TrackState) : this(3)

    constructor(eventTime: PlaybackAnalytics.EventStamp, flag: Boolean) : this(4)

    override fun provide(container: ComponentSource): Any? {
        val entries = container.setOf(QualifiedKey.of(VersionEntry::class.java))
        var registry = VersionRegistry.instance
        if (registry == null) {
            synchronized(VersionRegistry::class.java) {
                registry = VersionRegistry.instance
                if (registry == null) {
                    registry = VersionRegistry()
                    VersionRegistry.instance = registry
                }
            }
        }
        return AgentPublisherImpl(entries, registry)
    }

    override fun onUpdateFinished(callback: UpdateFlow.Callback, updater: UpdateFlow) {
        callback.finish()
    }

    override fun handle(message: Any?, reply: ReplyCallback) {
        StringCodec.decode("", "")
        var list: List<*>
        try {
            val activity: SplashActivity? = LaunchTracker.State.splashActivity
            if (activity != null) {
                val seconds = ((System.currentTimeMillis() - activity.launchTimeMillis) / 1000).toString()
                EventLogger.logEvent(activity, "splash_load_time", seconds)
                try {
                    LogWriter.record(seconds)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Scopes.of(activity).launch(SplashLaunchTask(activity, null))
            }
            list = ResultLists.success(null)
        } catch (e: Throwable) {
            list = ResultLists.failure(e)
        }
        reply.reply(list)
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat2): WindowInsetsCompat2 {
        val systemBars = insets.impl.getInsets(647)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.height = systemBars.top
        view.layoutParams = params
        return insets
    }

    override fun invoke(o: Any?) {
        when (kind) {
            1 -> {
                val timeout = PlayerTimeoutException("Player release timed out.")
                (o as PlayerApi.Listener).onPlayerError(PlaybackFailure(2, timeout, 1003))
            }
            3 -> o as PlaybackAnalytics
            else -> o as PlaybackAnalytics
        }
    }

    companion object {
        @JvmStatic
        fun hapticTypeOf(s: String?): Int {
            for (i in s_2.b(5)) {
                // the first type has no name
                val name: String? = when (i) {
                    1 -> null
                    2 -> "HapticFeedbackType.lightImpact"
                    3 -> "HapticFeedbackType.mediumImpact"
                    4 -> "HapticFeedbackType.heavyImpact"
                    5 -> "HapticFeedbackType.selectionClick"
                    else -> throw NullPointerException()
                }
                if (name == null && s == null || name != null && name == s) {
                    return i
                }
            }
            throw NoSuchFieldException(Joiner.concat("No such HapticFeedbackType: ", s))
        }

        @JvmStatic
        fun hashWithString(i: Int, i1: Int, s: String): Int = (s.hashCode() + i) * i1

        @JvmStatic
        fun hashWithFlag(i: Int, i1: Int, z: Boolean): Int = (z.hashCode() + i) * i1

        @JvmStatic
        fun fromEnd(list: ArrayList<*>, i: Int): Any? = list[list.size - i]

        @JvmStatic
        fun exitProcess(i: Int, s: String?): RuntimeException {
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(i)
            return RuntimeException(s)
        }

        @JvmStatic
        fun buildMessage(i: Int, s: String, s1: String?, i1: Int, s2: String?): StringBuilder =
            StringBuilder(s).append(i).append(s1).append(i1).append(s2)

        @JvmStatic
        fun putColor(i: Int, i1: Int, i2: Int, map: HashMap<Any?, Any?>, s: String?) {
            map[s] = Color.rgb(i, i1, i2)
        }

        @JvmStatic
        fun appendAll(builder: StringBuilder, s: String?, s1: String?, s2: String?) {
            builder.append(s)
            builder.append(s1)
            builder.append(s2)
        }
    }
}
