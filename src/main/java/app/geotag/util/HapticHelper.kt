/*
 * Bundles a kind-keyed player-event callback with a component factory, an update step, a message
 * handler, an insets listener and static string, hashing and process helpers. invoke() is the only
 * member that reads kind. The secondary constructors set kind from the analytics event they serve
 * and discard their arguments. provide() lazily creates a process-wide VersionRegistry and hands
 * it, together with every registered VersionEntry, to AgentPublisherImpl.
 */
package app.geotag.util

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoTimeoutException
import androidx.media3.exoplayer.analytics.AnalyticsListener
import app.logger.LogWriter
import components.ComponentSource
import components.InstanceFactory
import components.QualifiedKey
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import ads.splash.SplashActivityRef
import shared.Scopes
import splash.SplashLaunchTask
import common.ContextDrawableCompat
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import app.core2.EventValidator
import updates.UpdateFlow
import useragent.AgentPublisherImpl
import useragent.VersionEntry
import useragent.VersionRegistry
import java.util.ArrayList
import java.util.HashMap

// [kind] selects what invoke() reports; the other callbacks ignore it.
class HapticHelper(val kind: Int) : ListenerSet.Event<Any>, InstanceFactory, OnApplyWindowInsetsListener, UpdateFlow.Step,
    A9.b_2.c_2 {

    /**
     * Both event parameters are ignored, and only kind 3 is kept.
     */
    constructor(eventTime: AnalyticsListener.EventTime, state: Tracks) : this(3)

    /**
     * Ignores both arguments and records kind 4, which invoke() treats like every kind other than
     * 1.
     */
    constructor(eventTime: AnalyticsListener.EventTime, flag: Boolean) : this(4)

    override fun provide(container: ComponentSource): Any? {
        val entries = container.setOf(QualifiedKey.of(VersionEntry::class.java))
        var registry = VersionRegistry.instance
        // Uses double-checked locking. The unlocked read avoids synchronizing once the registry
        // exists, and the second read inside the lock stops two threads from each creating one.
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

    /**
     * Ends the update flow at once, and the updater is not used.
     */
    override fun onUpdateFinished(callback: UpdateFlow.Callback, updater: UpdateFlow) {
        callback.finish()
    }

    /**
     * When a splash activity is registered, computes the whole seconds since its start time, so
     * 12,800 ms elapsed gives "12". It logs and records that value, then launches the splash task
     * in the activity's scope. A failure in LogWriter.record is only printed and does not stop the
     * launch. Any other throwable replaces the success reply with an error list.
     */
    override fun e(message: Any?, reply: A9.a_2) {
        Strings.decode("", "")
        var list: List<*>
        try {
            val activity: SplashActivity? = SplashActivityRef.instance
            if (activity != null) {
                val seconds = ((System.currentTimeMillis() - activity.startTime) / 1000).toString()
                EventValidator.logEvent(activity, "splash_load_time", seconds)
                try {
                    LogWriter.record(seconds)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Scopes.of(activity).launch(SplashLaunchTask(activity, null))
            }
            list = ContextDrawableCompat.wrapResult(null)
        } catch (e: Throwable) {
            list = ContextDrawableCompat.wrapError(e)
        }
        reply.h(list)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Sets the view's height to the top inset read for the types in the mask. The layout
        // params must be MarginLayoutParams, or the cast throws. The insets are returned as
        // received, not consumed.
        val systemBars = insets.getInsets(647)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.height = systemBars.top
        view.layoutParams = params
        return insets
    }

    /**
     * Only kind 1 delivers an event: an unexpected-error ExoPlaybackException wrapping a
     * release-timeout ExoTimeoutException goes to the player listener. Every other kind only casts
     * the listener to AnalyticsListener and calls nothing on it.
     */
    override fun invoke(o: Any) {
        when (kind) {
            1 -> {
                val timeout = ExoTimeoutException(ExoTimeoutException.TIMEOUT_OPERATION_RELEASE)
                (o as Player.Listener).onPlayerError(ExoPlaybackException.createForUnexpected(timeout, 1003))
            }
            3 -> o as AnalyticsListener
            else -> o as AnalyticsListener
        }
    }

    companion object {
        @JvmStatic
        fun hapticTypeOf(s: String?): Int {
            for (i in intArrayOf(1, 2, 3, 4, 5)) {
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
            throw NoSuchFieldException("No such HapticFeedbackType: " + s)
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
