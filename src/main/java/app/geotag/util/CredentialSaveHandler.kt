package app.geotag.util

import android.content.Context
import android.os.ResultReceiver
import androidx.credentials.playservices.HiddenActivity
import app.codes.SupportedCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import extractor.SeekSearch
import extractor.StreamInfo
import mediautil.ListenerList
import mediautil.MediaMath
import messaging.MessageChannel
import messaging.ReplyCallback
import pathprovider.PathErrors
import pathprovider.PathPlugin
import player.PlayerApi
import java.io.File
import java.util.ArrayList

class CredentialSaveHandler(val target: Any) : ListenerList.Event, MessageChannel.Handler,
    SeekSearch.TimeConverter, OnFailureListener {

    override fun toTargetTime(timeUs: Long): Long {
        val info = target as StreamInfo
        return MediaMath.clamp(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L)
    }

    override fun handle(message: Any?, reply: ReplyCallback) {
        val plugin = target as PathPlugin
        var list = ArrayList<Any?>()
        try {
            val context: Context = plugin.context
            val filesDir = context.filesDir
            list.add(0, (filesDir ?: File(context.dataDir.path, "files")).path)
        } catch (e: Throwable) {
            list = PathErrors.wrap(e)
        }
        reply.reply(list)
    }

    override fun invoke(o: Any?) {
        (o as PlayerApi.Listener).onPlaybackSuppressionReasonChanged((target as PlaybackSnapshot).suppressionReason)
    }

    override fun onFailure(e: Exception) {
        val hiddenActivity = target as HiddenActivity
        val code =
            if (e is ApiException &&
                SupportedCodes.interruptedCodes.contains(e.statusCode)
            ) "CREATE_INTERRUPTED" else "CREATE_UNKNOWN"
        val receiver: ResultReceiver = hiddenActivity.a!!
        hiddenActivity.a(
            receiver,
            code,
            "During save password, found password failure response from one tap ${e.message}"
        )
    }
}
