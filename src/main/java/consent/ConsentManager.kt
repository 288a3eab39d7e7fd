/*
 * Shows a loaded UMP consent form and handles its dismissal. Callers fill consentInformation,
 * consentForm and callback on the instance from getInstance, then call showConsentForm. Without a
 * form, or on any throwable, the callback gets a reason through onResult. After a clean dismissal
 * with a callback set, it logs the consent status and clears a backup preferences file. It then
 * resets ConsentStore.inProgress and the singleton and runs the stored consent listener's action.
 */
package consent

import android.app.Activity
import android.content.Context
import analytics.Analytics
import app.callback.ResourceAccessor
import com.google.android.gms.internal.consent_sdk.zzj
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import prefstore.ConsentStore
import gdpr.GdprUtil

class ConsentManager {

    @JvmField
    var consentInformation: zzj? = null

    @JvmField
    var consentForm: ConsentForm? = null

    @JvmField
    var callback: ConsentStore.Callback? = null

    fun showConsentForm(activity: Activity) {
        val ctx = activity.applicationContext
        try {
            if (consentForm != null) {
                val openedCallback = callback
                if (openedCallback != null) {
                    // Throws if the callback has no context; the catch below reports that through
                    // onResult.
                    val context = openedCallback.context!!
                    GdprUtil.callback?.onMessage(context, "gdpr onFormOpened")
                }

                val localConsentForm = consentForm
                localConsentForm?.show(activity, object : ConsentForm.OnConsentFormDismissedListener {
                    override fun onConsentFormDismissed(formError: FormError?) {
                        // On a form error or missing consent information, only the message is
                        // reported; the singleton and the inProgress flag stay as they are.
                        if (formError != null || consentInformation == null) {
                            val message = "ConsentManager onConsentFormDismissed:" + formError?.message
                            Analytics.getInstance()
                            Analytics.log(message)
                            callback?.onResult(message)
                        } else {
                            val consentStatus = consentInformation!!.consentStatus
                            Analytics.getInstance()
                            Analytics.log(
                                "ConsentManager ConsentStatus:" + when (consentStatus) {
                                    // The status names are used only in the log, e.g. 3 logs
                                    // OBTAINED and 0 logs UNKNOWN.
                                    1 -> "NOT_REQUIRED"
                                    2 -> "REQUIRED"
                                    3 -> "OBTAINED"
                                    else -> "UNKNOWN"
                                }
                            )

                            // Everything below runs only when a callback is set; without one the
                            // dismissal is only logged.
                            callback?.let { cb ->
                                val status = consentInformation!!.consentStatus
                                val context = cb.context
                                val pref =
                                    context.getSharedPreferences(
                                        context.packageName + "_preferences_" + GdprUtil.backupTag,
                                        Context.MODE_PRIVATE
                                    )
                                pref.edit().clear().apply()

                                GdprUtil.callback?.onMessage(
                                    context,
                                    "gdpr onFormDismissed:" + status + "}"
                                )

                                // Clears the fields and drops the singleton, so the next
                                // getInstance call builds a fresh manager.
                                ConsentStore.inProgress = false
                                getInstance().apply {
                                    this.consentInformation = null
                                    this.consentForm = null
                                    this.callback = null
                                }
                                instance = null

                                val listener = GdprUtil.consentListener
                                // The action must be a ResourceAccessor; any other type throws
                                // here, inside the dismissal listener and outside the try block of
                                // showConsentForm.
                                if (listener != null) {
                                    (listener.action as ResourceAccessor).invoke()
                                }
                            }
                        }
                    }
                })
                // Returning here keeps the null-form message below from being sent after show has
                // been called.
                return
            }

            val cb = callback
            if (cb != null) {
                cb.onResult("consentForm is null")
            }
        } catch (t: Throwable) {
            Analytics.getInstance()
            Analytics.logException(t)
            callback?.onResult("showConsentForm exception " + t.message)
        }
    }

    companion object {
        @JvmField
        var instance: ConsentManager? = null

        @JvmStatic
        fun getInstance(): ConsentManager {
            // Creates a manager on the first call, and again after a dismissal has reset instance
            // to null.
            if (instance == null) {
                instance = ConsentManager()
            }
            return instance!!
        }
    }
}
