package callbacks

import S.r_2
import ads.splash.SplashActivityRef
import analytics.PlaybackListener
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import app.base.BaseActivity
import app.settings.UserPrefs
import com.bytedance.sdk.component.adexpress.dynamic.oo.kj
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.inmobi.media.Z9_2
import common.ContextDrawableCompat
import common.Strings
import components.ContextVersionReader
import components.ToggleOwner
import drm.SessionManager
import media.ListenerRegistry
import messaging.Channel
import messaging.ReplySink
import registry.ComponentSpec
import timestamp.geotag.camera.gpsmapcamera.page.MainActivity
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import view.tree.WindowInsetsCompat2
import java.util.concurrent.ScheduledExecutorService

// mode selects which of the callback behaviours this instance provides.
class CallbackDispatcher(val mode: Int) : ListenerRegistry.Event, SessionManager.SessionReference, ComponentSpec.Factory, r_2, ContextVersionReader, Channel.Handler {

    constructor(eventTime: PlaybackListener.Moment?, payload: Any?, mode: Int) : this(mode)

    override fun handle(message: Any?, reply: ReplySink) {
        Strings.decode("", "")
        val result = try {
            val splashActivity: SplashActivity? = SplashActivityRef.Holder.current
            ContextDrawableCompat.wrapResult(if (splashActivity != null) UserPrefs.Companion.getInstance(splashActivity).isFirstOpen() && "" != "from_camera" else null)
        } catch (th: Throwable) {
            ContextDrawableCompat.wrapError(th)
        }
        reply.send(result)
    }

    override fun create(container: ToggleOwner?): Any? {
        return ExecutorsRegistrar.c.get() as ScheduledExecutorService?
    }

    override fun readVersion(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        if (applicationInfo != null) {
            return applicationInfo.targetSdkVersion.toString()
        }
        return ""
    }

    override fun invoke(listener: Any?) {
        val playbackListener = listener as PlaybackListener
        when (this.mode) {
            1 -> return
            2 -> return
            else -> return
        }
    }

    override fun release() {
    }

    override fun g(view: View, insets: WindowInsetsCompat2): WindowInsetsCompat2 {
        when (this.mode) {
            6 -> {
                val flag = BaseActivity.DEFAULT_FLAG
                val bars = insets.impl.getInsetsIgnoringVisibility(647)
                val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.topMargin = bars.top
                view.layoutParams = marginLayoutParams
                return insets
            }
            else -> {
                val companion = MainActivity.Companion
                Strings.decode("", "")
                val bars = insets.impl.getInsets(647)
                val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.leftMargin = bars.left
                marginLayoutParams.topMargin = 0
                marginLayoutParams.rightMargin = bars.right
                marginLayoutParams.bottomMargin = bars.bottom
                view.layoutParams = marginLayoutParams
                return insets
            }
        }
    }

    // Small shared string and logging helpers.
    companion object {
        @JvmStatic
        fun sumWithLength(first: Int, second: Int, text: String): Int {
            return text.length + first + second
        }

        @JvmStatic
        fun concat(prefix: String, suffix: String?): String {
            return StringBuilder(prefix).append(suffix).toString()
        }

        @JvmStatic
        fun logJoined(prefix: String, suffix: String?, logger: Z9_2, tag: String?) {
            logger.b(tag, StringBuilder(prefix).append(suffix).toString())
        }

        @JvmStatic
        fun matchesType(node: kj, value: String?): Boolean {
            return TextUtils.equals(node.ork().sf(), value)
        }
    }
}
