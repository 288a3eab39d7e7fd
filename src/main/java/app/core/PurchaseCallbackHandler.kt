/*
 * Implements billing, factory, Retrofit converter and window-insets callbacks in one class whose
 * two untyped fields mean different things for each use. Each method casts payload and helper to
 * the types it needs: a TypeAdapter for convert, a HashMap and its frozen copy for getCachedMap, a
 * Rect and a ViewPager for insets, two Providers for get, and a purchase context plus a SkuDetail
 * for the billing callbacks. The constructor used must therefore match the method called later, or
 * the casts throw ClassCastException.
 */
package app.core

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager.widget.ViewPager
import app.logger.LogWriter
import app.billing.PurchaseCallback
import app.billing.BillingManager
import app.billing2.DebugLog
import app.billing3.BillingError
import app.billing3.IapManager
import com.android.billing.data.SkuDetail
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import javax.inject.Provider
import retrofit2.Converter
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import kotlin.math.min

class PurchaseCallbackHandler : PurchaseCallback, Factory<Any>, Converter<Any?, Any?>, OnApplyWindowInsetsListener {
    var payload: Any? = null
    var helper: Any? = null

    constructor(payload: Any?, helper: Any?) {
        this.payload = payload
        this.helper = helper
    }

    constructor() {
        this.payload = HashMap<Any, Any>()
    }

    /**
     * Leaves payload and helper null; forwardBundle then finds no listener and forwards nothing.
     */
    constructor(dispatcherId: Int) {}

    override fun convert(source: Any?): Any? {
        val responseBody = source as okhttp3.ResponseBody
        val reader = responseBody.charStream()

        val jsonReader = JsonReader(reader)
        try {
            val result = (helper as TypeAdapter<*>).read(jsonReader)
            // Rejects trailing content after the adapter's value, for example a body holding two
            // JSON objects in a row where the adapter reads one.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            return result
        } finally {
            // The body is closed even when reading or the trailing check throws.
            responseBody.close()
        }
    }

    @Synchronized
    fun getCachedMap(): Map<*, *> {
        // The first call freezes a copy of payload, so later changes to payload are not reflected;
        // @Synchronized keeps concurrent first calls from building two copies.
        if (helper == null) {
            helper = Collections.unmodifiableMap(HashMap(payload as HashMap<*, *>))
        }
        return helper as Map<*, *>
    }

    fun forwardBundle(bundle: Bundle) {
        Objects.toString(bundle)
        Log.isLoggable("FirebaseCrashlytics", 2)
        // A bundle without a name is dropped, while missing params become an empty Bundle so the
        // event is still forwarded.
        val eventName = bundle.getString("name") ?: return
        val params = bundle.getBundle("params") ?: Bundle()

        val eventSource = params.getString("_o")
        // Params whose _o value is "clx" go to the listener in payload and all others go to the
        // one in helper; a null listener skips the call.
        val analyticsListener: Z6.b_2? = if (eventSource == "clx") {
            payload as Z6.c_2?
        } else {
            helper as J5.t0_2?
        }
        analyticsListener?.k(params, eventName)
    }

    fun onPurchaseFailed(error: String?) {
        DebugLog.log("make purchase failed $error")
        val context = payload as IapManager.PurchaseContext
        val skuId = context.sku
        val tiers = context.type

        // Only two error texts get handling, and the cancel check runs first; a null or any other
        // error is only logged.
        if (error != null && error.contains("1 # User canceled")) {
            val analyticsSku = "subscribe ${IapManager.getSkuAnalyticsName(skuId, tiers)} pay onCancel"
            try { LogWriter.enqueueIap(analyticsSku) } catch (e: Exception) { e.printStackTrace() }
            return
        }
        if (error != null && error.contains("7 # Item already owned")) {
            // Marks helper's SKU as purchased before reporting success to the context's activity
            // with "alreadyPurchased".
            BillingManager.markPurchased((helper as SkuDetail).sku)
            val analyticsSku = "subscribe ${IapManager.getSkuAnalyticsName(skuId, tiers)} pay alreadyPurchased"
            try { LogWriter.enqueueIap(analyticsSku) } catch (e: Exception) { e.printStackTrace() }
            val listener = context.activity
            IapManager.onPaySuccess(listener, "alreadyPurchased")
            return
        }
    }

    // ViewPager insets handler
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The view handles the insets first; if it consumes them, the children are not visited.
        val transformed = ViewCompat.onApplyWindowInsets(view, insets)
        if (transformed.isConsumed) return transformed

        val left = transformed.systemWindowInsetLeft
        val rect = payload as Rect
        rect.left = left
        rect.top = transformed.systemWindowInsetTop
        rect.right = transformed.systemWindowInsetRight
        rect.bottom = transformed.systemWindowInsetBottom

        val viewPager = helper as ViewPager
        val childCount = viewPager.childCount
        // Each child gets the same insets rather than what a sibling returned, and rect keeps the
        // smallest value per side. Example: a top of 80, with children returning top 0 and top 80,
        // leaves rect.top at 0.
        for (i in 0 until childCount) {
            val result = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), transformed)
            rect.left = min(result.systemWindowInsetLeft, rect.left)
            rect.top = min(result.systemWindowInsetTop, rect.top)
            rect.right = min(result.systemWindowInsetRight, rect.right)
            rect.bottom = min(result.systemWindowInsetBottom, rect.bottom)
        }
        return transformed.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun get(): Any {
        // Resolves both providers on every call and builds a new I7.E_2 from them, so nothing is
        // cached.
        val context = (payload as Provider<*>).get() as Context
        val settings = (helper as Provider<*>).get() as I7.d0_2
        return I7.E_2(context, settings)
    }

    override fun onInitFailed(error: String?) {
        DebugLog.log("make purchase init failed $error")
        val context = payload as IapManager.PurchaseContext
        // Wraps the raw error text in a BillingError and passes it to the purchase context's
        // onError.
        context.onError(BillingError(error))
    }
}
