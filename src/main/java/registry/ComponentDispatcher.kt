/*
 * Serves as a single entry point for several registry callbacks: it supplies a fixed parser list,
 * maps a parser to the simple class name of its underlying parser, and reads the installer package
 * name through a common registrar helper. Component creation is delegated to the sessions or
 * transport registrar by mode. The companion holds string-building and timestamp helpers that keep
 * no state.
 */
package registry

import analytics.PlaybackListener
import android.content.Context
import com.google.android.gms.common.util.DefaultClock
import com.google.android.gms.internal.ads.zzeae
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.inmobi.media.Ej
import common.Mapper
import components.ContextVersionReader
import components.ToggleOwner
import extract.ParserFactory
import extract.StreamParser
import flags.EventFlags
import media.ListenerRegistry
import parsers.BasicStreamParser
import registry.ComponentSpec

// mode selects which of the callback behaviours this instance provides.
class ComponentDispatcher(val mode: Int) : ListenerRegistry.Event, ListenerRegistry.IterationFinished, ComponentSpec.Factory, ContextVersionReader, Mapper, ParserFactory {

    /**
     * Only mode is kept; the event time and payload are dropped.
     */
    constructor(eventTime: PlaybackListener.Moment?, payload: Any?, mode: Int) : this(mode)

    override fun onIterationFinished(listener: Any?, flags: EventFlags?) {
        // The cast throws for a listener of another type; nothing else happens.
        val playbackListener = listener as PlaybackListener?
    }

    override fun createParsers(): Array<StreamParser> {
        // A new array with a single fresh parser is built on every call.
        return arrayOf<StreamParser>(BasicStreamParser())
    }

    override fun readVersion(context: Context): String {
        // The installer is null when the package manager does not know it, which gives an empty
        // string.
        val installerPackageName: String? = context.packageManager.getInstallerPackageName(context.packageName)
        if (installerPackageName != null) {
            return FirebaseCommonRegistrar.a(installerPackageName)
        }
        return ""
    }

    override fun invoke(listener: Any?) {
        // The cast rejects non-playback listeners; every mode then returns.
        val playbackListener = listener as PlaybackListener
        when (this.mode) {
            1 -> return
            else -> return
        }
    }

    override fun create(container: ToggleOwner?): Any? {
        when (this.mode) {
            // Mode 6 builds through the sessions registrar, and any other mode falls back to the
            // transport registrar.
            6 -> return FirebaseSessionsRegistrar.a(container)
            else -> return TransportRegistrar.c(container)
        }
    }

    override fun apply(input: Any?): Any? {
        // The input must be a stream parser, otherwise the cast throws.
        return (input as StreamParser).getUnderlyingParser().javaClass.simpleName
    }

    // Small shared string-building helpers.
    companion object {
        @JvmStatic
        fun concat(first: String, second: String?, third: String?): String {
            return StringBuilder(first).append(second).append(third).toString()
        }

        @JvmStatic
        fun appendAndBuild(builder: StringBuilder, value: Long, suffix: String?): String {
            // The passed builder is changed in place, so its contents stay appended after the
            // call.
            builder.append(value)
            builder.append(suffix)
            return builder.toString()
        }

        @JvmStatic
        fun builderOf(text: String?): StringBuilder {
            return StringBuilder().append(text)
        }

        @JvmStatic
        fun describe(value: String, expression: String?, prefix: String, item: Ej?, suffix: String?): StringBuilder {
            // Only prefix, item and suffix shape the result.
            return StringBuilder(prefix).append(item).append(suffix)
        }

        @JvmStatic
        fun recordTimestamp(clock: DefaultClock, counter: zzeae, key: String?) {
            // The time comes from System.currentTimeMillis, not from the clock argument.
            counter.zzf(key, System.currentTimeMillis())
        }
    }
}
