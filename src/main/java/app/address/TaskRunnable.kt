/*
 * Runs one of three deferred tasks by kind: resuming a coroutine with a view, answering a
 * measurement session-id request through a callback, or completing a SKU details query from a
 * preset billing result. Arguments arrive untyped and each branch casts them. The secondary
 * constructor builds the kind 1 task and rejects a null session task.
 */
package app.address

import android.os.RemoteException
import android.view.View
import app.billing2.BillingHelper
import app.billing.SkuDetailsQuery
import com.google.android.gms.internal.measurement.zzcu
import com.google.android.gms.internal.play_billing.zzbw
import com.google.android.gms.internal.play_billing.zzjd
import com.google.android.gms.measurement.internal.zzic
import com.google.android.gms.measurement.internal.zzjk
import com.google.android.gms.measurement.internal.zzlj
import java.util.Objects
import kotlinx.coroutines.CancellableContinuation

class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                (target as CancellableContinuation<View>).resumeWith(Result.success(arg as View))
            }

            1 -> {
                val sessionTask = arg as zzlj
                val service = (sessionTask.a as zzic).h
                zzic.i(service)
                val measurementApp = service.a as zzic
                val preferences = measurementApp.e
                zzic.h(preferences)
                // Without analytics storage consent the session id is null and the reason is
                // logged.
                val sessionId = if (!preferences.x().i(zzjk.ANALYTICS_STORAGE)) {
                    val logger = measurementApp.f
                    zzic.j(logger)
                    logger.k.a("Analytics storage consent denied; will not get session id")
                    null
                } else {
                    val sessionPreferences = measurementApp.e
                    zzic.h(sessionPreferences)

                    // When A returns true for the current time no id is read, and a stored value
                    // of 0 also counts as no id.
                    if (!sessionPreferences.A(System.currentTimeMillis())) {
                        val sessionIdPref = sessionPreferences.q
                        if (sessionIdPref.a() != 0L) sessionIdPref.a() else null
                    } else {
                        null
                    }
                }

                val measurement = sessionTask.a as zzic
                val callback = target as zzcu
                // A found id is passed on through utils.Y. Otherwise the callback gets null, and a
                // RemoteException from it is logged rather than thrown.
                if (sessionId != null) {
                    val utils = measurement.i
                    zzic.h(utils)
                    utils.Y(callback, sessionId)
                    return
                }

                try {
                    callback.zzb(null)
                } catch (e: RemoteException) {
                    val logger = measurement.f
                    zzic.j(logger)
                    logger.f.b("getSessionId failed with exception", e)
                }
            }

            else -> {
                val timeoutReason = zzjd.EXECUTE_ASYNC_TIMEOUT
                val timeoutResult = com.android.billingclient.api.b_2.k
                (target as K2.b_2).C(7, timeoutResult, timeoutReason)
                val response = zzbw.zzk()
                zzbw.zzk()
                val query = arg as SkuDetailsQuery
                val responseCode = timeoutResult.a
                val listener = query.listener
                val context = query.context

                // Response code 0 is OK in Play Billing, so the listener gets the response. Any
                // other code gets a message such as querySkuDetails error:6 # followed by its
                // description.
                if (responseCode == 0) {
                    BillingHelper.logBillingEvent(context, "querySkuDetails OK")
                    listener.onSuccess(response)
                } else {
                    val errorMsg = "querySkuDetails error:${timeoutResult.a} # ${BillingHelper.describeResponseCode(timeoutResult.a)}"
                    BillingHelper.logBillingEvent(context, errorMsg)
                    listener.onFailure(errorMsg)
                }
            }
        }
    }

    /**
     * Objects.requireNonNull throws at construction if sessionTask is null, rather than later
     * inside run.
     */
    constructor(sessionTask: zzlj, callback: zzcu) : this(1, callback, Objects.requireNonNull(sessionTask))
}
