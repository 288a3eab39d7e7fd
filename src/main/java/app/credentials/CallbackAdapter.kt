/*
 * One adapter implements many unrelated callback interfaces and casts target to whatever type the
 * invoked method needs. kind chooses between two branches in g and in invoke. Callers must pair
 * target and kind with the method that will actually be called.
 */
package app.credentials

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.credentials.playservices.HiddenActivity
import app.base.ResizableDialogFragment
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import ga.N
import java.util.concurrent.TimeUnit
import ui.listeners.BaseSheetDialog
import ui.listeners.SheetDialog

class CallbackAdapter(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : v.b_2.c_2<Any>, w0.k_2.a_2, A9.b_2.c_2, H0.s_2.f_2, S.r_2, OnFailureListener, u7.a_2.a_3, h4.b_2.a_2, w0.f_2 {

    /**
     * source is unused, and value becomes the target with kind 2, so invoke takes its else branch.
     */
    constructor(source: D0.b_2.a_2, value: C0.l_2) : this(value, 2)

    override fun accept(obj: Any?) {
        (target as C6.u_2.a_2).c(obj as m1.c_2)
    }

    override fun attachCompleter(completer: v.b_2.a_2<Any>): Any {
        val n = target as N
        // The completer is settled by DeferredCompletion only when the job completes, so the
        // future mirrors the job's outcome.
        n.invokeOnCompletion(DeferredCompletion(completer, n))
        return "Deferred.asListenableFuture"
    }

    override fun b(t: Any?): Int {
        val m = t as H0.m_2
        val y = target as t0.l_2
        // Returns 1 only when m.b equals either y.m or the value computed from y, and m.c(y,
        // false) also holds; otherwise it returns 0.
        return if ((m.b == y.m || m.b == H0.s_2.b(y)) && m.c(y, false)) 1 else 0
    }

    override fun e(appContext: Any?, callback: A9.a_2) {
        val b = target as E9.b_2
        var files_ = ArrayList<Any>()
        try {
            val dirs = b.a.externalCacheDirs
            // Absolute paths of the non-null external cache directories are gathered into one
            // list, which is stored at index 0 of the outer list.
            files_.add(0, ArrayList<Any>().apply {
                for (f in dirs) {
                    f?.let { add(it.absolutePath) }
                }
            })
        } catch (t: Throwable) {
            // Any throwable replaces the whole result with the value built from it, so the
            // callback below runs exactly once either way.
            files_ = E9.a_2.a(t)
        }
        callback.h(files_)
    }

    override fun f(): Any? {
        return (target as g4.d_2).d()
    }

    override fun g(v: View, insets: S.h0_2): S.h0_2 {
        when(kind) {
            5 -> {
                val insets_ = insets.a.f(647)
                val dialog = target as BaseSheetDialog
                // Falls back to the view the insets were dispatched to.
                val view = (dialog as SheetDialog).findViewById<View>(R.id.body_container) ?: v
                // Only the bottom padding takes the inset, while the left and right insets become
                // margins below.
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, insets_.d)
                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = insets_.a
                layoutParams.rightMargin = insets_.c
                view.layoutParams = layoutParams
            }
            else -> {
                val insets_ = insets.a.f(647)
                val frag = target as ResizableDialogFragment
                val view = frag.H
                // If the fragment's view H is null, no insets are applied.
                view?.let {
                    val layoutParams = it.layoutParams
                    (layoutParams as ViewGroup.MarginLayoutParams).also { lp ->
                        lp.topMargin = insets_.b
                        lp.leftMargin = insets_.a
                        lp.rightMargin = insets_.c
                        lp.bottomMargin = insets_.d
                    }
                    it.layoutParams = layoutParams
                }
            }
        }
        // In both branches the insets are returned unchanged rather than consumed.
        return insets
    }

    override fun i(deferredAnalyticsListener: u7.b_2) {
        val crashlyticsController = target as X6.a_2
        Log.isLoggable("FirebaseCrashlytics", 3)
        val nativeComponent = deferredAnalyticsListener.get() as M6.a_2
        val connectorWrapper = J5.w0_2(nativeComponent)
        val pendingEventsList = G2.c_2(0)
        // The "clx" origin is tried first, and "crash" is used only when that returns null.
        var analyticsConnector: B6.k_2? = nativeComponent.d("clx", pendingEventsList)
        if (analyticsConnector == null) {
            Log.isLoggable("FirebaseCrashlytics", 3)
            analyticsConnector = nativeComponent.d("crash", pendingEventsList)
            if (analyticsConnector != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null)
            }
        }
        if (analyticsConnector != null) {
            Log.isLoggable("FirebaseCrashlytics", 3)
            val holder = J5.t0_2()
            val millis = TimeUnit.MILLISECONDS
            val wrapper = Z6.c_2(connectorWrapper)
            // Replaying the pending events and publishing the holder and wrapper happen under the
            // controller's lock. Other code synchronizing on the same controller therefore never
            // sees the fields half-updated.
            synchronized(crashlyticsController) {
                for (obj in crashlyticsController.c) {
                    holder.h(obj as a7.a_2)
                }
                pendingEventsList.b = holder
                pendingEventsList.a = wrapper
                crashlyticsController.b = holder
                crashlyticsController.a = wrapper
            }
            
        } else {
            // This branch runs only when both "clx" and "crash" lookups return null.
            Log.w("FirebaseCrashlytics", "Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }

    override fun invoke(obj: Any?) {
        when(kind) {
            1 -> {
                C0.Q_2.b0
                (obj as t0.w_2.c_2).onMediaMetadataChanged(target as t0.q_2)
            }
            else -> {
                (obj as D0.b_2).c(target as C0.l_2)
            }
        }
    }

    override fun onFailure(e: Exception) {
        val h = HiddenActivity.c
        // Only an ApiException whose status code is listed in X.a_2.a counts as interrupted. Every
        // other failure, including other exception types, reports no credentials.
        val errorType = if (e is ApiException && X.a_2.a.contains(e.statusCode)) "GET_INTERRUPTED" else "GET_NO_CREDENTIALS"
        val activity = target as HiddenActivity
        // activity.a must already be set, since the !! throws otherwise.
        activity.a(activity.a!!, errorType, "During begin sign in, failure response from one tap: " + e.message)
    }
}
