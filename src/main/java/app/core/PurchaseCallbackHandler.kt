package app.core

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.analytics.EventReporter
import app.billing.PurchaseCallback
import app.billing.SkuCache
import app.errors.PurchaseError
import app.log.BillingLogger
import app.purchase.SubscriptionFlow
import com.android.billing.data.SkuDetail
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import kotlin.math.min

/**
 * What payload and helper hold depends on the constructor used and which interface method is
 * called.
 */
class PurchaseCallbackHandler : PurchaseCallback, K7.b_2, La.f_2, S.r_2 {
    var payload: Any? = null
    var helper: Any? = null

    constructor(payload: Any?, helper: Any?) {
        this.payload = payload
        this.helper = helper
    }

    constructor() {
        this.payload = HashMap<Any, Any>()
    }

    constructor(dispatcherId: Int) {}

    /**
     * Reads the whole body as one JSON value. Trailing content is rejected. The body is closed
     * even when parsing fails.
     */
    override fun a(source: Any?): Any? {
        val responseBody = source as okhttp3.ResponseBody
        val reader = responseBody.charStream()

        val jsonReader = T7.a_2(reader)
        try {
            val result = (helper as N7.t_2).a(jsonReader)
            if (jsonReader.U() != T7.b_2.END_DOCUMENT) {
                throw N7.m_2("JSON document was not fully consumed.")
            }
            return result
        } finally {
            responseBody.close()
        }
    }

    /**
     * Snapshot built on the first call. Later changes to payload are not reflected. Synchronized
     * so only one copy is made.
     */
    @Synchronized
    fun getCachedMap(): Map<*, *> {
        if (helper == null) {
            helper = Collections.unmodifiableMap(HashMap(payload as HashMap<*, *>))
        }
        return helper as Map<*, *>
    }

    fun forwardBundle(bundle: Bundle) {
        Objects.toString(bundle)
        Log.isLoggable("FirebaseCrashlytics", 2)
        // Bundles without a "name" are dropped.
        val eventName = bundle.getString("name") ?: return
        val params = bundle.getBundle("params") ?: Bundle()

        val eventSource = params.getString("_o")
        // Events whose "_o" origin is "clx" go to payload. All others go to helper.
        val analyticsListener: Z6.b_2? = if (eventSource == "clx") {
            payload as Z6.c_2?
        } else {
            helper as J5.t0_2?
        }
        analyticsListener?.k(params, eventName)
    }

    fun onPurchaseFailed(error: String?) {
        BillingLogger.log("make purchase failed $error")
        val context = payload as SubscriptionFlow.PurchaseContext
        val skuId = context.skuId
        val tiers = context.tiers

        // Matched by substring on the error text. Other errors only produce the log line above.
        if (error != null && error.contains("1 # User canceled")) {
            val analyticsSku = "subscribe ${SubscriptionFlow.getProductPrice(skuId, tiers)} pay onCancel"
            try { EventReporter.enqueueIap(analyticsSku) } catch (e: Exception) { e.printStackTrace() }
            return
        }
        // An already owned item is recorded and reported to the listener as a success.
        if (error != null && error.contains("7 # Item already owned")) {
            SkuCache.addOwnedSku((helper as SkuDetail).sku)
            val analyticsSku = "subscribe ${SubscriptionFlow.getProductPrice(skuId, tiers)} pay alreadyPurchased"
            try { EventReporter.enqueueIap(analyticsSku) } catch (e: Exception) { e.printStackTrace() }
            val listener = context.listener
            SubscriptionFlow.onPaySuccess(listener, "alreadyPurchased")
            return
        }
    }

    // ViewPager insets handler
    override fun g(view: View, insets: S.h0_2): S.h0_2 {
        val transformed = S.O_2.i(view, insets)
        if (transformed.a.n()) return transformed

        val left = transformed.b()
        val rect = payload as Rect
        rect.left = left
        rect.top = transformed.d()
        rect.right = transformed.c()
        rect.bottom = transformed.a()

        val viewPager = helper as ViewPager
        val childCount = viewPager.childCount
        for (i in 0 until childCount) {
            val result = S.O_2.b(viewPager.getChildAt(i), transformed)
            rect.left = min(result.b(), rect.left)
            rect.top = min(result.d(), rect.top)
            rect.right = min(result.c(), rect.right)
            rect.bottom = min(result.a(), rect.bottom)
        }
        return transformed.f(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun get(): Any {
        // Creates a new instance on every call from the two providers.
        val context = (payload as K7.c_2).get() as Context
        val settings = (helper as K7.c_2).get() as I7.d0_2
        return I7.E_2(context, settings)
    }

    override fun onInitFailed(error: String?) {
        BillingLogger.log("make purchase init failed $error")
        val context = payload as SubscriptionFlow.PurchaseContext
        context.onFailure(PurchaseError(error))
    }
}
