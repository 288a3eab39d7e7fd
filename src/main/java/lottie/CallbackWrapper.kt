/*
 * Keeps one untyped holder object and reads it in different ways: each constructor stores a
 * different kind of object, and each method casts holder to the type it needs, so a method called
 * on an instance built for another role fails with ClassCastException. The methods cover several
 * roles: connection callbacks that update an O_2 client, coroutine resumption through ga.l_2,
 * read-only access to a keyframe list, posting to a Handler, parsing a composition stream with
 * optional file caching, and a retrying compare-and-set update of a W_2 state value. createHolder
 * builds either a W_2-style value or a main-thread Handler from an integer selector.
 */
package lottie

import Bb.a0_2

import H9.h

import La.x_2

import O.g_2

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.O_2
import com.google.android.gms.common.api.internal.zabu

import d0.U_2
import d0.e_2
import d0.j0_2
import d0.v0_2
import d0.y0_2

import ja.W_2
import ja.X_2

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipInputStream

import l2.H_2
import l2.o_2

import o2.i_2

import r2.k_2

class CallbackWrapper(@JvmField val holder: Any?) : La.d_2, zabu, k_2 {

    /**
     * Objects.requireNonNull throws NullPointerException on a null client, so the client methods
     * never see a null holder.
     */
    constructor(client: O_2?) : this(Objects.requireNonNull<Any>(client))

    constructor(cache: c_2?, extra: a0_2?) : this(cache)

    constructor(initial: Boolean) : this(AtomicBoolean(initial))

    constructor(selector: Int) : this(createHolder(selector))

    /**
     * The bundle is ignored; success is recorded as k and l() is called, all between m.lock() and
     * m.unlock().
     */
    override fun a(bundle: Bundle?) {
        val client = holder as O_2
        client.m.lock()
        try {
            client.k = ConnectionResult.RESULT_SUCCESS
            client.l()
        } finally {
            client.m.unlock()
        }
    }

    override fun b(result: ConnectionResult?) {
        val client = holder as O_2
        client.m.lock()
        try {
            client.k = result
            client.l()
        } finally {
            client.m.unlock()
        }
    }

    /**
     * Alternates on the flag l: when l is already set, the call clears it, forwards to b, and
     * resets k and j; otherwise it sets l and reports suspension to d, so two calls in a row take
     * opposite branches.
     */
    override fun c(cause: Int, lost: Boolean) {
        val client = holder as O_2
        client.m.lock()
        try {
            if (client.l) {
                client.l = false
                client.b.c(cause, lost)
                client.k = null
                client.j = null
            } else {
                client.l = true
                client.d.onConnectionSuspended(cause)
            }
        } finally {
            client.m.unlock()
        }
    }

    override fun d(call: La.b_2, e: Throwable) {
        (holder as ga.l_2).resumeWith(H9.k_2.a(e))
    }

    override fun e(): o2.a_2 {
        val keyframes = holder as ArrayList<*>
        // Reads keyframes[0] without a size check, so an empty list throws
        // IndexOutOfBoundsException here.
        if ((keyframes[0] as y2.a_2).c()) {
            return o2.j_2(keyframes)
        }
        return i_2(keyframes)
    }

    override fun f(): List<*> = holder as ArrayList<*>

    override fun g(call: La.b_2, response: x_2?) {
        (holder as ga.l_2).resumeWith(response)
    }

    override fun h(): Boolean {
        val keyframes = holder as ArrayList<*>
        // Short-circuits on size, so an empty list returns false instead of throwing as e() does.
        return keyframes.size == 1 && (keyframes[0] as y2.a_2).c()
    }

    fun postDelayed2(r: Runnable, ms: Long) {
        (holder as Handler).postDelayed(r, ms)
    }

    fun cancelCallback(r: Runnable) {
        (holder as Handler).removeCallbacks(r)
    }

    @Throws(IOException::class)
    fun parseCompositionFromStream(
        file: String, inputStream: InputStream, fileName: String?, cacheKey: String?,
    ): H_2 {
        // A null fileName is treated as "application/json", so parsing falls through to the JSON
        // branch unless the path ends in ".lottie".
        val fileName = fileName ?: "application/json"
        val cache = holder as c_2
        val extension: b_2
        val result: H_2
        // Only the part of file before the first '?' is tested, so "anim.lottie?v=2" splits into
        // "anim.lottie" and "v=2" and takes the ZIP branch.
        if (fileName.contains("application/zip") || fileName.contains("application/x-zip")
            || fileName.contains("application/x-zip-compressed") || file.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[0].endsWith(".lottie")
        ) {
            x2.c_2.a()
            extension = b_2.ZIP
            // Without a cacheKey the stream is parsed directly with no cache name; with one,
            // cache.f writes the stream to a file first and parsing reads that file.
            if (cacheKey == null) {
                result = o_2.f(ZipInputStream(inputStream), null)
            } else {
                val cacheFile = cache.f(file, inputStream, extension)
                result = o_2.f(
                    ZipInputStream(FileInputStream(cacheFile)), file
                )
            }
        } else {
            x2.c_2.a()
            extension = b_2.JSON
            if (cacheKey == null) {
                result = o_2.c(inputStream, null)
            } else {
                val cacheFile = cache.f(file, inputStream, extension)
                result = o_2.c(
                    FileInputStream(cacheFile.absolutePath), file
                )
            }
        }
        // 解析成功后把临时缓存文件重命名为正式缓存文件
        if (cacheKey != null && result.a != null) {
            // Rebuilds the name with true, then drops every ".temp" from the absolute path to get
            // the final name; this runs only when parsing produced a non-null result.a.
            val filename = c_2.d(file, extension, true)
            val tempFile = File(cache.e(), filename)
            val finalFile = File(tempFile.absolutePath.replace(".temp", ""))
            val renamed = tempFile.renameTo(finalFile)
            finalFile.toString()
            x2.c_2.a()
            // A failed rename is only logged; the parsed result is still returned.
            if (!renamed) {
                x2.c_2.b("Unable to rename cache file " + tempFile.absolutePath + " to " + finalFile.absolutePath + ".")
            }
        }
        return result
    }

    fun currentState(): v0_2? = (holder as W_2).g() as v0_2?

    /** 以 CAS 循环更新状态：初始态直接替换，同类状态仅在新值更大时替换。 */
    fun updateState(newState: v0_2) {
        val flow = holder as W_2
        // Retries until h accepts the swap from the value just read, so a concurrent change causes
        // another pass. For example, with current e_2 where a=3, a new state with a=5 replaces it,
        // while a=2 keeps current.
        while (true) {
            val current = flow.g() as v0_2?
            val next: v0_2 = when {
                current is j0_2 || current == y0_2.b -> newState
                current is e_2 -> if (newState.a > current.a) newState else current
                current is U_2 -> current
                else -> throw h()
            }
            if (flow.h(current, next)) {
                return
            }
        }
    }
}

/** 按 selector 创建 StateFlow 或主线程异步 Handler。 */
private fun createHolder(selector: Int): Any? =
    when (selector) {
        5 -> X_2.a(y0_2.b)
        else -> {
            val mainLooper = Looper.getMainLooper()
            // On API 28 and above g_2.a builds the Handler; older versions use the hidden
            // constructor with async set to true.
            if (Build.VERSION.SDK_INT >= 28) {
                g_2.a(mainLooper)
            } else {
                // API 28 以下通过反射调用隐藏的 Handler(Looper, Callback, boolean) 构造器
                try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                    ).newInstance(mainLooper, null, true)
                } catch (e: InvocationTargetException) {
                    // Unchecked exceptions and errors thrown by the constructor are rethrown
                    // unchanged, and checked ones are wrapped in RuntimeException.
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    if (cause is Error) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                } catch (e: ReflectiveOperationException) {
                    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                    // Falls back to a plain, non-async Handler on the main looper.
                    Handler(mainLooper)
                }
            }
        }
    }
