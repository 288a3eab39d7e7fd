/*
 * Sends splash-ad requests and app events through the given messenger. Each method builds a new
 * A9.b_2 from the messenger and the helper shared through HelperHolder. It then calls a with a
 * list of arguments and, except in sendEvent, the caller's callback wrapped as a reply.
 * loadSplashAdOnMainThread makes the same request as loadSplashAdWithFlag, but only on the main
 * thread, and posts it there when called from another thread.
 */
package ads.splash

import android.os.Handler
import android.os.Looper
import app.address.LazyFactory
import app.util.callbacks.CallbackAdapter
import app.geotag.util.CallbackReply
import app.strings.Strings
class SplashAdLoader(val messenger: p9.a_2) {

    val mainHandler = Handler(Looper.getMainLooper())

    // ==================== 公共方法 ====================

    fun loadSplashAd(adKey: String, callback: Function0<Unit>) {
        // The key goes as a one-element list, and here the callback is wrapped in CallbackAdapter
        // rather than CallbackReply.
        A9.b_2(
            messenger,
            Strings.decode("", ""),
            HelperHolder.getAdHelper(),
            null
        ).a(
            listOf(adKey),
            CallbackAdapter(callback)
        )
    }

    /**
     * The key and the flag go together as a two-element list, e.g. [key, true].
     */
    fun loadSplashAdWithFlag(adKey: String, enabled: Boolean, callback: Function0<Unit>) {
        A9.b_2(
            messenger,
            Strings.decode("", ""),
            HelperHolder.getAdHelper(),
            null
        ).a(
            listOf(adKey, enabled),
            CallbackReply(callback)
        )
    }

    fun loadCameraSplashAd(callback: Function0<Unit>) {
        A9.b_2(
            messenger,
            Strings.decode("", ""),
            HelperHolder.getAdHelper(),
            null
        ).a(
            listOf("camera_ad_splash_full_ad"),
            CallbackReply(callback)
        )
    }

    /**
     * Uses the same fixed key as loadCameraSplashAd, with the flag always true.
     */
    fun loadCameraSplashAdWithFlag(callback: Function0<Unit>) {
        A9.b_2(
            messenger,
            Strings.decode("", ""),
            HelperHolder.getAdHelper(),
            null
        ).a(
            listOf("camera_ad_splash_full_ad", true),
            CallbackReply(callback)
        )
    }

    /** Sends one app event (name and data) to the Flutter side. */
    fun sendEvent(eventName: String, eventData: String?) {
        A9.b_2(
            messenger,
            Strings.decode("", ""),
            HelperHolder.getAdHelper(),
            null
        ).a(listOf(eventName, eventData), null)
    }

    fun loadSplashAdOnMainThread(adKey: String, enabled: Boolean, callback: Function0<Unit>) {
        // If the looper check throws, the call counts as off the main thread and is posted.
        val onMainThread = try {
            Looper.myLooper() == Looper.getMainLooper()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (onMainThread) {
            A9.b_2(
                messenger,
                Strings.decode("", ""),
                HelperHolder.getAdHelper(),
                null
            ).a(
                listOf(adKey, enabled),
                CallbackReply(callback)
            )
        } else {
            // A new main-looper Handler queues ViewHolderFactoryA, which receives this loader and
            // all three arguments.
            Handler(Looper.getMainLooper()).post(
                ViewHolderFactoryA(this, adKey, enabled, callback)
            )
        }
    }

    // ==================== 单例持有者 ====================

    companion object {
        val adHelperLazy = lazy(LazyFactory(5))
    }

    class HelperHolder {
        companion object {
            /**
             * Reads the single lazy value from the companion and casts it on each call.
             */
            fun getAdHelper(): A9.h = adHelperLazy.value as A9.h
        }
    }
}
