/*
 * Implements several unrelated callback interfaces in one stateless class. It parses a
 * remote-config parameter from JSON, scores media codecs by name and builds a component through
 * AbtRegistrar. It also answers channel messages by resolving a key, decodes bitmaps, and passes
 * or ignores other callbacks. The class has no fields, so every method works only on its
 * arguments. The companion adds static helpers that add sizes or join strings into a
 * StringBuilder.
 */
package app.util.callbacks

import android.graphics.Bitmap
import android.util.JsonReader
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.adapters.TextConcat
import app.bridge.Bridge
import app.channel.MessageChannel
import app.channel.Reply
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo as CodecInfo
import app.codec.CodecSelector
import com.google.firebase.components.ComponentFactory as InstanceFactory
import com.google.firebase.components.ComponentContainer as ToggleOwner
import androidx.media3.exoplayer.image.ImageDecoderException as BitmapDecodeException
import androidx.media3.common.util.ListenerSet as ListenerDispatcher
import androidx.media3.datasource.BitmapUtil
import androidx.media3.common.ParserException as MalformedDataException
import app.playback.PlaybackItem
import app.remoteconfig.RemoteParameter
import app.remoteconfig.RolloutVariant
import app.reports.ReportJsonParser
import common.ContextDrawableCompat
import app.support.Transform
import play_billing.zzfc
import com.google.android.gms.tasks.OnFailureListener
import abt.AbtRegistrar
import recyclerview.C
import java.io.IOException

class FirebaseCallbacks : OnFailureListener, ListenerDispatcher.Event<Any>, CodecSelector.ScoreProvider, InstanceFactory<Any>,
    MessageChannel.Handler, ReportJsonParser.ObjectParser, Transform {

    /**
     * Reads one JSON object field by field, so keys may come in any order. Unknown keys are
     * skipped, and a repeated key overwrites the value set earlier. Any checks on top-level fields
     * that never appear are left to builder.build().
     */
    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any {
        val builder = RemoteParameter.Builder()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "parameterKey" -> {
                    val parameterKey = reader.nextString() ?: throw NullPointerException("Null parameterKey")
                    builder.parameterKey = parameterKey
                }

                "templateVersion" -> {
                    builder.templateVersion = reader.nextLong()
                    // Bit 1 of setFlags records that templateVersion was given.
                    builder.setFlags = builder.setFlags or 1
                }

                "rolloutVariant" -> {
                    // The nested object needs both ids. For example, {"rolloutId":"r"} alone ends
                    // in an IllegalStateException whose message lists " variantId" after the
                    // prefix.
                    reader.beginObject()
                    var rolloutId: String? = null
                    var variantId: String? = null
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "variantId" -> {
                                variantId = reader.nextString() ?: throw NullPointerException("Null variantId")
                            }

                            "rolloutId" -> {
                                rolloutId = reader.nextString() ?: throw NullPointerException("Null rolloutId")
                            }

                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    if (rolloutId != null && variantId != null) {
                        builder.rolloutVariant = RolloutVariant(rolloutId, variantId)
                    } else {
                        val missing = StringBuilder()
                        if (rolloutId == null) {
                            missing.append(" rolloutId")
                        }
                        if (variantId == null) {
                            missing.append(" variantId")
                        }
                        throw IllegalStateException(TextConcat.concat("Missing required properties:", missing))
                    }
                }

                "parameterValue" -> {
                    val parameterValue = reader.nextString() ?: throw NullPointerException("Null parameterValue")
                    builder.parameterValue = parameterValue
                }

                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return builder.build()
    }

    override fun apply(obj: Any?): Any? {
        // Identity transform: null passes through, and any object that is not a PlaybackItem
        // throws ClassCastException.
        val token = obj as PlaybackItem?
        return token
    }

    override fun getScore(obj: Any?): Int {
        val codecInfo = obj as CodecInfo
        // Codecs whose name starts with OMX.google score higher
        return if (codecInfo.name.startsWith("OMX.google")) {
            1
        } else {
            0
        }
    }

    override fun create(obj: ToggleOwner): Any {
        val container = obj
        return AbtRegistrar.a(container)
    }

    /**
     * A null result from BitmapUtil.decode is returned as is. Both failure types are rethrown as
     * BitmapDecodeException; the parse case reports the array size next to the requested length so
     * a mismatch shows up.
     */
    @Throws(BitmapDecodeException::class)
    fun decodeBitmap(length: Int, imageData: ByteArray): Bitmap? {
        val result: Bitmap?
        try {
            result = BitmapUtil.decode(imageData, length, null)
        } catch (iae: MalformedDataException) {
            throw BitmapDecodeException(
                "Could not decode image data with BitmapFactory. (data.length = ${imageData.size}, input length = $length)",
                iae
            )
        } catch (ex: IOException) {
            throw BitmapDecodeException(ex)
        }
        return result
    }

    /**
     * Unpacking the key happens outside the try, so a malformed message throws instead of
     * replying. Once the key is read, result.reply is called exactly once, with either the wrapped
     * value or the wrapped error.
     */
    override fun onMessage(obj: Any?, result: Reply) {
        val args = obj as List<*>
        val key = args[0] as String
        var returnValue: List<Any?>
        try {
            val resolved = Bridge.BridgeHandler.resolveValue(key)
            returnValue = ContextDrawableCompat.wrapResult(resolved)
        } catch (throwable: Throwable) {
            returnValue = ContextDrawableCompat.wrapError(throwable)
        }
        result.reply(returnValue)
    }

    override fun invoke(obj: Any) {
        // Only the listener type is checked; nothing else is done
        obj as ItemAdapter
    }


    companion object {
        @JvmStatic
        fun isFinalStatus(state: Int): Boolean {
            when (state) {
                1, 2, 3 -> return false
                4, 5 -> return true
            }
            throw NullPointerException()
        }

        @JvmStatic
        fun computeDoubledQuotient(length: Int, div: Int, other: Int): Int {
            val quotient = length / div
            return other + quotient + quotient
        }

        @JvmStatic
        fun sumWithVarintSize(length: Int, countNonZero: Int, skipped: Int, unknownFieldsSerializedSize: Int): Int {
            val size = zzfc.zzy(length)
            return countNonZero + size + skipped + unknownFieldsSerializedSize
        }

        @JvmStatic
        fun sumFive(length: Int, countNonZero: Int, skipped: Int, unknownFieldsSerializedSize: Int, bytes: Int): Int {
            return length + countNonZero + skipped + unknownFieldsSerializedSize + bytes
        }

        @JvmStatic
        fun appendViewText(recyclerView: RecyclerView, logState: StringBuilder): String {
            logState.append(recyclerView.C())
            return logState.toString()
        }

        @JvmStatic
        fun concatFour(a: String, b: String, c: String, d: String): String {
            val fullForm = StringBuilder(a)
            fullForm.append(b)
            fullForm.append(c)
            fullForm.append(d)
            return fullForm.toString()
        }

        @JvmStatic
        fun appendParts(builder: StringBuilder, first: String, id: Int, last: String): String {
            val fullForm = builder
            fullForm.append(first)
            fullForm.append(id)
            fullForm.append(last)
            return fullForm.toString()
        }

        @JvmStatic
        fun newStringBuilderWith(number: Int, first: String, last: String): StringBuilder {
            val fullForm = StringBuilder(first)
            fullForm.append(number)
            fullForm.append(last)
            return fullForm
        }

        @JvmStatic
        fun concatFiveToBuilder(a: String, b: String, c: String, d: String, e: String): StringBuilder {
            val fullForm = StringBuilder(a)
            fullForm.append(b)
            fullForm.append(c)
            fullForm.append(d)
            fullForm.append(e)
            return fullForm
        }
    }

    override fun onFailure(exception: Exception) {
        // Failures are ignored
    }
}
