/*
 * Adapts one object to several unrelated callback interfaces (listener events, ID3 frame
 * filtering, window insets, a message handler with a reply, and task completion), and each
 * override works only on its own arguments. The message handler swaps a placeholder fragment into
 * the splash screen's ad container and reports success or the caught error to its reply object.
 * The task handler saves a successful string result into preferences. The companion holds static
 * helpers for parsing a sound type name and for appending or logging joined values.
 */
package app.geotag.util

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.extractor.metadata.id3.Id3Decoder
import app.ui.AdPlaceholderFragment
import app.ui.LegacyPlaceholderFragment
import app.core2.AppContextHolder
import ads.splash.SplashActivityRef
import common.ContextDrawableCompat
import app.strings.Strings
import callbacks.CallbackDispatcher
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.inmobi.media.Z9_2
import com.inmobi.media.n1_2
import app.billing.BillingManager
import timestamp.geotag.camera.gpsmapcamera.R

class CallbackHelper(@JvmField val kind: Int)
    : ListenerSet.Event<Any>,
        Id3Decoder.FramePredicate,
        Q1.g_2.e_2,
        A9.b_2.c_2,
        d1.g_2.a_2,
        OnApplyWindowInsetsListener,
    OnCompleteListener<Any> {

    /**
     * Only kind is kept; info and extra are discarded.
     */
    constructor(info: AnalyticsListener.EventTime?, extra: Any?, kind: Int) : this(kind)

    /**
     * True only while the given view holds focus.
     */
    override fun a(view: View): Boolean = view.hasFocus()

    /**
     * Accepts exactly two fixed four-value frame ids, and when version is 2 the fourth value is
     * ignored, so (2, 67, 79, 77, 0) matches while (3, 67, 79, 77, 0) does not.
     */
    override fun evaluate(version: Int, first: Int, second: Int, third: Int, fourth: Int): Boolean {
        return (first == 67 && second == 79 && third == 77 && (fourth == 77 || version == 2)) ||
                (first == 77 && second == 76 && third == 76 && (fourth == 84 || version == 2))
    }

    override fun d(entry: Q1.g_2.d_2, owner: Q1.g_2) { entry.f() }

    /**
     * Pads left, right and bottom by the insets of type mask 647, forces top padding to zero, and
     * returns the insets unchanged so they still reach other handlers.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat = run {
        val I: Insets = insets.getInsets(647)
        view.setPadding(I.left, 0, I.right, I.bottom)
        return@run insets
    }

    override fun e(message: Any?, reply: A9.a_2) {
        // These casts run before the try block, so a message that is not a list starting with a
        // String throws and no reply is sent.
        val frag = message as List<*>
        val frgmnt = frag[0] as String
        val list = try {
            if (frgmnt == Strings.decode("", "")) {
                // The transaction runs only while a splash activity instance exists; with none,
                // the reply still reports success.
                if (SplashActivityRef.instance != null) {
                    SplashActivityRef.instance!!.supportFragmentManager.beginTransaction().replace(R.id.adContainer, AdPlaceholderFragment()).commit()
                }
            } else if (frgmnt.equals(Strings.decode("", "")) && SplashActivityRef.instance != null) {
                SplashActivityRef.instance!!.supportFragmentManager.beginTransaction().replace(R.id.adContainer, LegacyPlaceholderFragment()).commit()
            }
            ContextDrawableCompat.wrapResult(null)
        } catch (e: Throwable) {
            // Any exception from the transaction becomes an error result, so the reply is sent in
            // both cases.
            ContextDrawableCompat.wrapError(e)
        }
        reply.h(list)
    }

    override fun invoke(value: Any) {
        // No event kind calls anything on the listener; only its type is checked
        value as AnalyticsListener
    }

    /**
     * Failed tasks are ignored; a successful result, possibly null, is stored under the push token
     * preference key.
     */
    override fun onComplete(task: Task<Any>) {

        if (task.isSuccessful) {
            val result = task.result as String?
            val value = result?.toString()
            try {
            val keyPack =
                AppContextHolder.appContext.getString(R.string.pref_key_push_token)
            // commit writes synchronously, so this blocks until the preference is saved.
            BillingManager.getPreferences().edit().putString(
                keyPack,
                value
            ).commit()
        } catch (e: java.lang.Exception) {
            // Errors from reading the key or writing preferences are only printed.
            e.printStackTrace()
        }

    }


}

    companion object {

    @JvmStatic
    fun parseSoundType(str: String): Int {
        // Tries codes 1 and 2 in turn, so "SystemSoundType.click" gives 1, "SystemSoundType.alert"
        // gives 2, and any other string, including a differently cased one, throws
        // NoSuchFieldException.
        for (start in intArrayOf(1, 2)) {
            val tag: String = when (start) {
                2 -> "SystemSoundType.alert"
                1 -> "SystemSoundType.click"
                else -> throw NullPointerException()
            }
            if (tag == str) return start
        }
        throw NoSuchFieldException(CallbackDispatcher.concat("No such SoundType: ", str))
    }
    @JvmStatic
    fun appendFields(first: Int, second: Int, sep: String, suffix: String, sb: StringBuilder) {
        sb.append(first)
        sb.append(sep)
        sb.append(second)
        sb.append(suffix)
    }
    @JvmStatic
    fun logConcatenated(prefix: String, value: n1_2, logger: Z9_2, key: String) {
        val sb = StringBuilder(prefix)
        sb.append(value)
        val message = sb.toString()
        logger.a(key, message)
    }
    @JvmStatic
    fun appendAll(sb: StringBuilder, first: String, second: String, third: String, fourth: String) {
        sb.append(first)
        sb.append(second)
        sb.append(third)
        sb.append(fourth)
    }
}
}
