/*
 * Answers a message-channel request with a first-open flag read from user preferences, supplies a
 * scheduled executor to the component container, and reports the app's target SDK version as text.
 * It also applies window insets as view margins and dispatches media analytics events, picking the
 * behaviour by mode. The only state is the mode fixed at construction, and no call order is
 * required.
 */
package callbacks

import androidx.core.view.OnApplyWindowInsetsListener
import ads.splash.SplashActivityRef
import androidx.media3.exoplayer.analytics.AnalyticsListener
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.settings.UserPrefs
import com.bytedance.sdk.component.adexpress.dynamic.oo.kj
import firebase.concurrent.ExecutorsRegistrar
import com.inmobi.media.Z9_2
import common.ContextDrawableCompat
import app.strings.Strings
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.common.util.ListenerSet
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import androidx.core.view.WindowInsetsCompat
import java.util.concurrent.ScheduledExecutorService

// mode selects which of the callback behaviours this instance provides.
class CallbackDispatcher(val mode: Int) : ListenerSet.Event<Any>, DrmSessionManager.DrmSessionReference, ComponentFactory<Any?>, OnApplyWindowInsetsListener, LibraryVersionComponent.VersionExtractor<Context>, A9.b_2.c_2 {

    /**
     * The event time and payload are discarded; only mode is kept.
     */
    constructor(eventTime: AnalyticsListener.EventTime?, payload: Any?, mode: Int) : this(mode)

    override fun e(message: Any?, reply: A9.a_2) {
        Strings.decode("", "")
        // Any throwable from the lookup is caught and sent back as a wrapped error, so the reply
        // is always sent exactly once.
        val result = try {
            val splashActivity: SplashActivity? = SplashActivityRef.instance
            // With no splash activity present the wrapped result is null rather than a boolean.
            ContextDrawableCompat.wrapResult(if (splashActivity != null) UserPrefs.Companion.getInstance(splashActivity).isFirstOpen && "" != "from_camera" else null)
        } catch (th: Throwable) {
            ContextDrawableCompat.wrapError(th)
        }
        reply.h(result)
    }

    override fun create(container: ComponentContainer): Any? {
        // Returns the value held by the registrar's field, cast to a nullable executor, so a null
        // there yields null.
        return ExecutorsRegistrar.c.get() as ScheduledExecutorService?
    }

    override fun extract(context: Context): String {
        // The value is read as nullable, so a missing application info gives an empty string
        // instead of a version such as "34".
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        if (applicationInfo != null) {
            return applicationInfo.targetSdkVersion.toString()
        }
        return ""
    }

    override fun invoke(listener: Any) {
        // The cast throws ClassCastException for a listener of another type; every mode then
        // returns without further work.
        val playbackListener = listener as AnalyticsListener
        when (this.mode) {
            1 -> return
            2 -> return
            else -> return
        }
    }

    override fun release() {
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (this.mode) {
            6 -> {
                // Mode 6 uses the insets even while the bars are hidden and sets only the top
                // margin, leaving the other margins as they were.
                val bars = insets.getInsetsIgnoringVisibility(647)
                // The cast throws if the parent has not given the view margin layout params.
                val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.topMargin = bars.top
                view.layoutParams = marginLayoutParams
                return insets
            }
            else -> {
                val companion = MainActivity.Starter
                Strings.decode("", "")
                // Other modes use the currently visible insets, map left, right and bottom to
                // margins, and force the top margin to zero.
                val bars = insets.getInsets(647)
                val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.leftMargin = bars.left
                marginLayoutParams.topMargin = 0
                marginLayoutParams.rightMargin = bars.right
                marginLayoutParams.bottomMargin = bars.bottom
                // Reassigning the params makes the view pick up the new margins.
                view.layoutParams = marginLayoutParams
                return insets
            }
        }
    }

    // Small shared string and logging helpers.
    companion object {
        @JvmStatic
        fun sumWithLength(first: Int, second: Int, text: String): Int {
            // For example first 1, second 2 and text "abc" give 6.
            return text.length + first + second
        }

        @JvmStatic
        fun concat(prefix: String, suffix: String?): String {
            // A null suffix is appended as the text "null".
            return StringBuilder(prefix).append(suffix).toString()
        }

        @JvmStatic
        fun logJoined(prefix: String, suffix: String?, logger: Z9_2, tag: String?) {
            logger.b(tag, StringBuilder(prefix).append(suffix).toString())
        }

        @JvmStatic
        fun matchesType(node: kj, value: String?): Boolean {
            // Two null values compare as equal here.
            return TextUtils.equals(node.ork().sf(), value)
        }
    }
}
