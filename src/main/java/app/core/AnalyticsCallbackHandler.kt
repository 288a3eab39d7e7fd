/*
 * Gathers several unrelated callback implementations behind one class, and the constructor's type
 * number picks the behaviour where it matters. zza switches on that number, and the companion
 * holds one shared instance for each of types 2 to 8. The companion also has two static helpers:
 * one reads a 33-bit value from a byte buffer, and another logs an analytics event gated by a
 * config flag that is read lazily and cached in analyticsEnabled. The instance methods answer
 * media-stream, stack-trace, window and billing callbacks, many with fixed results or only log
 * lines.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.Window
import app.billing.BillingManager
import app.billing.SkuQueryCallback
import ads.manager.AdConfig
import app.billing2.DebugLog
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.source.SampleStream
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzqp
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import timestamp.geotag.camera.gpsmapcamera.base.BaseApplication

open class AnalyticsCallbackHandler(val type: Int) :
    SkuQueryCallback, SampleStream, J5.q_2, Pa.t_2, Q3.f_2, k7.a_2 {

    /**
     * This constructor always uses type 19, which zza does not list, so zza falls to its default
     * branch; the A9.b_2 call with "flutter/lifecycle" runs once for each construction.
     */
    constructor(messenger: p9.a_2) : this(19) {
        A9.b_2(messenger, "flutter/lifecycle", A9.o_2.b, null)
    }

    companion object {
        @JvmField
        val instance2: AnalyticsCallbackHandler = AnalyticsCallbackHandler(2)
        @JvmField
        val instance3: AnalyticsCallbackHandler = AnalyticsCallbackHandler(3)
        @JvmField
        val instance4: AnalyticsCallbackHandler = AnalyticsCallbackHandler(4)
        @JvmField
        val instance5: AnalyticsCallbackHandler = AnalyticsCallbackHandler(5)
        @JvmField
        val instance6: AnalyticsCallbackHandler = AnalyticsCallbackHandler(6)
        @JvmField
        val instance7: AnalyticsCallbackHandler = AnalyticsCallbackHandler(7)
        @JvmField
        val instance8: AnalyticsCallbackHandler = AnalyticsCallbackHandler(8)

        @JvmField
        var appContext: Context? = null
        /**
         * Null means the config flag has not been read yet; logAnrTrigger fills it on its first
         * call and reuses it afterwards.
         */
        @JvmField
        var analyticsEnabled: Boolean? = null

        @JvmStatic
        fun readSeiTimestamp(buffer: ParsableByteArray, startOffset: Int, streamId: Int): Long {
            buffer.setPosition(startOffset)
            // Every rejection returns the same sentinel -9223372036854775807L, so callers must
            // compare against it and not against zero.
            if (buffer.bytesLeft() < 5) return -9223372036854775807L

            val header = buffer.readInt()
            if ((header and 0x800000) != 0) return -9223372036854775807L
            // Bits 8 to 20 of the header word must equal streamId; Kotlin evaluates these infix
            // calls left to right, so the mask applies before the shift.
            if ((header and 0x1fff00 shr 8) != streamId) return -9223372036854775807L

            if ((header and 0x20) == 0) return -9223372036854775807L
            // The next length byte must be at least 7, and seven more bytes must remain: one flags
            // byte plus the six read below.
            if (buffer.readUnsignedByte() < 7) return -9223372036854775807L
            if (buffer.bytesLeft() < 7) return -9223372036854775807L

            val flags = buffer.readUnsignedByte()
            // Only bit 0x10 of the flags byte is required; the other bits are ignored.
            if ((flags and 0x10) != 16) return -9223372036854775807L

            val bytes = ByteArray(6)
            buffer.readBytes(bytes, 0, 6)

            // Builds a 33-bit value from all of bytes 0 to 3 plus the top bit of byte 4. Example:
            // bytes 00 00 00 01 80 give (1 shl 1) or (0x80 shr 7) = 3.
            return (bytes[0].toLong() and 0xFFL shl 25) or
                    (bytes[1].toLong() and 0xFFL shl 17) or
                    (bytes[2].toLong() and 0xFFL shl 9) or
                    (bytes[3].toLong() and 0xFFL shl 1) or
                    ((bytes[4].toLong() and 0xFFL) shr 7)
        }

        @JvmStatic
        fun logAnrTrigger(application: BaseApplication, trigger: String) {
            // params and values pair up by index, and a null value leaves its key out of the
            // bundle.
            val params = arrayOf("content_type", "item_id")
            val values = arrayOf<String?>("anr_trigger", trigger)

            if (analyticsEnabled == null) {
                val config = AdConfig.readConfig(application).orEmpty()
                // Analytics stays on unless the config JSON has enable_FBA set to something other
                // than 1; an empty config or unparsable JSON also counts as on.
                val enabled = if (config.isNotEmpty()) {
                    try {
                        val json = JSONObject(config)
                        !json.has("enable_FBA") || json.getInt("enable_FBA") == 1
                    } catch (e: Exception) {
                        e.printStackTrace()
                        true
                    }
                } else {
                    true
                }
                analyticsEnabled = enabled
            }

            if (analyticsEnabled == true) {
                try {
                    val bundle = Bundle()
                    var i = 0
                    for (param in params) {
                        val value = values[i]
                        if (value != null) {
                            bundle.putString(param, value)
                        }
                        i++
                    }
                    // Any failure while building or sending the event is printed and swallowed, so
                    // the caller never sees it.
                    FirebaseAnalytics.getInstance(application).b(bundle, "select_content")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun isReady(): Boolean = true

    private fun hideSystemUi(window: Window) {}

    override fun skipData(timeUs: Long): Int = 0

    fun onScaleChanged(renderer: p6.l_2, width: Float, height: Float) {
        throw NullPointerException()
    }

    // Keeps the first and last 512 frames of stack traces longer than 1024 frames
    override fun f(stackTrace: Array<StackTraceElement>): Array<StackTraceElement?> {
        // Arrays of 1024 frames or fewer come back as the same array. Example: 2000 frames give
        // result slots 0-511 from frames 0-511 and slots 512-1023 from frames 1488-1999.
        if (stackTrace.size > 1024) {
            val head = stackTrace.copyOfRange(0, 512)
            val tail = stackTrace.copyOfRange(stackTrace.size - 512, stackTrace.size)
            val result = arrayOfNulls<StackTraceElement>(1024)
            System.arraycopy(head, 0, result, 0, head.size)
            System.arraycopy(tail, 0, result, head.size, tail.size)
            return result
        }
        return stackTrace as Array<StackTraceElement?>
    }

    /**
     * Ignores holder and flags, always sets flag 4 on the buffer and returns -4; isReady always
     * returns true and skipData always returns 0.
     */
    override fun readData(holder: FormatHolder, buffer: DecoderInputBuffer, flags: Int): Int {
        buffer.setFlags(4)
        return -4
    }

    private fun showSystemUi(window: Window) {}

    override fun b(window: Window) {}

    // Billing response callback
    override fun onSkuListLoaded(skuList: List<*>?) {
        DebugLog.log("query subs_skus success:$skuList")
        // A null or empty list is logged but never handed to BillingManager.
        if (!skuList.isNullOrEmpty()) {
            BillingManager.updateSkuDetails(skuList)
        }
    }

    override fun onQueryFailed(error: String?) {
        DebugLog.log("query subs_skus failed$error")
    }

    override fun maybeThrowError() {}

    override fun onInitFailed(error: String?) {
        DebugLog.log("initFailed subs_skus$error")
    }

    override fun zza(): Any? {
        // Types 2 to 7 each pick one zzpc getter, and type 7's result is converted to Int; every
        // other type, including 8 and the 19 set by the secondary constructor, falls to
        // zzqp.zzf().
        return when (type) {
            2 -> zzpc.zzb()
            3 -> zzpc.zzT()
            4 -> zzpc.zzi()
            5 -> zzpc.zzg()
            6 -> zzpc.zzaa()
            7 -> zzpc.zzai().toInt()
            else -> zzqp.zzf()
        }
    }
}
