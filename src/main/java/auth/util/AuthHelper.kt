/*
 * Holds static helpers and callback implementations. The helpers rethrow a failed suspending block
 * with an earlier cause attached, append values to a StringBuilder, read XmlPullParser attributes
 * and start tags, build a zzajb request from a Firebase AuthCredential, and lazily create one
 * shared c_2 connection. Instances implement SkuQueryCallback, ProviderCallback and
 * WindowListener. SKU results are logged, and non-empty lists are forwarded to BillingManager. The
 * constructor value only affects provide(), and the companion prebuilds instances for 2, 3 and 4.
 */
package auth.util

import app.billing.BillingManager
import app.billing2.DebugLog
import provider.ProviderCallback
import window.WindowListener
import app.billing.SkuQueryCallback
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthCredential
import com.google.firebase.auth.GithubAuthCredential
import com.google.firebase.auth.GoogleAuthCredential
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.PlayGamesAuthCredential
import com.google.firebase.auth.TwitterAuthCredential
import android.content.Context
import android.content.Intent
import android.view.Window
import com.google.android.gms.internal.firebase_auth_api.zzajb
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpu
import com.google.android.gms.internal.measurement.zzqm
import com.google.android.gms.measurement.internal.zzfy
import com.google.android.play.core.hsdp.service.b_2
import com.google.android.play.core.hsdp.service.c_2
import com.google.android.play.core.hsdp.service.m_2
import kotlinx.coroutines.flow.FlowCollector
import org.xmlpull.v1.XmlPullParser

class AuthHelper(private val data: Int) :
    SkuQueryCallback, ProviderCallback, WindowListener {
    companion object {
        /**
         * If block throws, a non-null cause that is a different object is attached to the thrown
         * exception as suppressed before it is rethrown. The identity check matters because
         * addSuppressed rejects suppressing an exception into itself.
         */
        suspend fun invokeWithCause(length: FlowCollector<*>, block: suspend (FlowCollector<*>, Throwable?) -> Unit, cause: Throwable?) {
            try {
                block(length, cause)
            } catch (wrapped: Throwable) {
                if (cause != null && cause !== wrapped) {
                    wrapped.addSuppressed(cause)
                }
                throw wrapped
            }
        }

        /**
         * A non-null transform handles every value, null included. Otherwise null appends "null",
         * CharSequence and Char are appended directly, and anything else goes through toString(),
         * e.g. 5 appends "5".
         */
        fun appendTo(builder1: StringBuilder, value:  Any?, transform: ((Any?) -> CharSequence)?) {
            if (transform != null) {
                builder1.append(transform(value))
                return
            }
            when (value) {
                null -> builder1.append(null as String?)
                is CharSequence -> builder1.append(value)
                is Char -> builder1.append(value)
                else -> builder1.append(value.toString())
            }
        }

        /**
         * Returns the value of the first attribute whose name matches exactly, ignoring
         * namespaces. Off a start tag, attributeCount is -1, so the loop never runs and the result
         * is null.
         */
        fun AttributeX(xpp: XmlPullParser, str1: String): String? {
            val count =  xpp.attributeCount
            for (i in 0 until count) {
                if (xpp.getAttributeName(i) == str1) {
                    return xpp.getAttributeValue(i)
                }
            }
            return null
        }

        /**
         * Checks for a START_TAG event (value 2) whose name equals tag, and the comparison is
         * case-sensitive.
         */
        fun startsWithIgnoreCase(str: XmlPullParser, tag: String): Boolean {
            return str.eventType == 2 && str.name == tag
        }

        /**
         * Each known subclass gets a fixed provider id string, except OAuthCredential, which
         * passes its own providerId. requestValue goes in the same argument slot in every branch,
         * and any other credential type throws IllegalArgumentException.
         */
        fun createAuthRequest(credential: AuthCredential, requestValue: String?): zzajb {

            return when (credential) {
                is GoogleAuthCredential -> {
                    zzajb(
                        credential.idToken,
                        credential.accessToken,
                        "google.com",
                        null,
                        null,
                        null,
                        requestValue,
                        null,
                        null
                    )
                }
                is FacebookAuthCredential -> {
                    zzajb(null,  credential.accessToken, "facebook.com", null, null, null, requestValue, null, null)
                }
                is TwitterAuthCredential -> {
                    zzajb(
                        null,
                          credential.token,
                        "twitter.com",
                        null,
                        credential.secret,
                        null,
                        requestValue,
                        null,
                        null
                    )
                }
                is GithubAuthCredential -> {
                    zzajb(null,  credential.token, "github.com", null, null, null, requestValue, null, null)
                }
                is PlayGamesAuthCredential -> {
                    zzajb(null, null, "playgames.google.com", null, null, credential.serverAuthCode, requestValue, null, null)
                }
                is OAuthCredential -> {
                    val cached = credential.cached

                    // A non-null cached value is returned as is, so requestValue, email and
                    // displayName are not applied to it.
                    if (cached != null) return cached

                    val email =  credential.email

                    val displayName =  credential.displayName

                    zzajb(
                        credential.idToken,  credential.accessToken, credential.providerId, null, credential.secret, null, requestValue, email, displayName
                    )
                }
                else -> throw IllegalArgumentException("Unsupported credential type.")
            }
        }

        var iabHelper: c_2?=null
        var instance: AuthHelper? = null
        val second = AuthHelper(2)
        val third = AuthHelper(3)
        val fourth = AuthHelper(4)

        /**
         * The companion's lock ensures concurrent first calls build only one c_2. Later calls
         * ignore their context and payIntent and return the stored object, and setting iabHelper
         * to null forces a rebuild.
         */
        @Synchronized
        fun getConnection(cont: Context, payIntent: Intent): m_2 {
            if (iabHelper == null) {
                val helper = c_2(cont.applicationContext, payIntent)
                helper.d = b_2(helper)
                helper.b.e.add(helper)
                iabHelper = helper
            }
            return iabHelper!!
        }
    }

    override fun onWindowChanged(controlWindow: Window) {
    }

    override fun onQueryFailed(message: String?) {
        DebugLog.log("query inapp_skus failed $message")
    }

    override fun onInitFailed(message: String?) {
        DebugLog.log("initFailed inapp_skus  $message")
    }

    override fun onSkuListLoaded(list: List<*>?) {
        DebugLog.log("query inapp_skus success:$list")
        // The early return means BillingManager.updateSkuDetails only ever receives at least one
        // entry.
        if (list.isNullOrEmpty()) {
            return
        }
        BillingManager.updateSkuDetails(list)
    }

    override fun provide(): Any? {
        // Values 2 and 3 pick their own calls, and every other value, including 4, uses the last
        // branch. Each branch reads zzfy.a and discards it before the call.
        return when (data) {
            2 -> { zzfy.a; zzpc.zzN() }
            3 -> { zzfy.a; zzqm.zzf() }
            else -> { zzfy.a; zzpu.zzb() }
        }
    }

}
