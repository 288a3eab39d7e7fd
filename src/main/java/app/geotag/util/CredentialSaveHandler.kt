/*
 * Wraps a single target object and implements several unrelated callback interfaces, and each of
 * them casts the target to the type it expects before acting on it. An instance only works through
 * the callback whose cast matches its target, and calling any other one throws ClassCastException.
 * The callbacks share no state beyond the target, and none of them has to be called before
 * another.
 */
package app.geotag.util

import android.content.Context
import android.os.ResultReceiver
import androidx.credentials.playservices.HiddenActivity
import app.codes.SupportedCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import extractor.SeekSearch
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.common.Player
import java.io.File
import java.util.ArrayList

class CredentialSaveHandler(val target: Any) : ListenerSet.Event<Any>, A9.b_2.c_2,
    SeekSearch.TimeConverter, OnFailureListener {

    /**
     * Converts microseconds to a sample index as timeUs * sampleRate / 1,000,000, then clamps the
     * result to [0, totalSamples - 1]. For example, 2,000,000 µs at 44,100 Hz gives 88,200, unless
     * the stream holds fewer samples. The multiplication comes before the division, so fractions
     * of a second are not lost.
     */
    override fun toTargetTime(timeUs: Long): Long {
        val info = target as FlacStreamMetadata
        return Util.constrainValue(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L)
    }

    /**
     * Replies with a one-element list holding the path of the app's files directory. When filesDir
     * is null, the path falls back to a "files" folder under dataDir. Any throwable instead yields
     * the list built by E9.a_2.a, and reply.h is reached on both paths.
     */
    override fun e(message: Any?, reply: A9.a_2) {
        val plugin = target as E9.b_2
        var list = ArrayList<Any?>()
        try {
            val context: Context = plugin.a
            val filesDir = context.filesDir
            list.add(0, (filesDir ?: File(context.dataDir.path, "files")).path)
        } catch (e: Throwable) {
            list = E9.a_2.a(e)
        }
        reply.h(list)
    }

    override fun invoke(o: Any) {
        (o as Player.Listener).onPlaybackSuppressionReasonChanged((target as C0.r0_2).suppressionReason)
    }

    /**
     * An ApiException whose status code is in SupportedCodes.codes maps to CREATE_INTERRUPTED. Any
     * other failure maps to CREATE_UNKNOWN, including exceptions that are not ApiExceptions. The
     * exception text is appended to the forwarded message.
     */
    override fun onFailure(e: Exception) {
        val hiddenActivity = target as HiddenActivity
        val code =
            if (e is ApiException &&
                SupportedCodes.codes.contains(e.statusCode)
            ) "CREATE_INTERRUPTED" else "CREATE_UNKNOWN"
        // The activity's receiver field must already be set, because a null value throws
        // NullPointerException before any result is sent.
        val receiver: ResultReceiver = hiddenActivity.a!!
        hiddenActivity.a(
            receiver,
            code,
            "During save password, found password failure response from one tap ${e.message}"
        )
    }
}
