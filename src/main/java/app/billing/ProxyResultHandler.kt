/*
 * A single callback object holds one target and casts it to whatever type the invoked interface
 * method needs: a billing proxy activity, an object with zza/zzb handlers, or a deferred lifecycle
 * helper. Each method assumes the constructor was given the matching target, and a mismatched call
 * fails with ClassCastException.
 */
package app.billing

import android.os.Bundle
import androidx.work.impl.WorkDatabase
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.ads.nonagon.signalgeneration.zzbc
import com.google.android.gms.dynamic.DeferredLifecycleHelper
import com.google.android.gms.dynamic.LifecycleDelegate
import com.google.android.gms.dynamic.OnDelegateCreatedListener
import com.google.android.gms.internal.ads.zzdml
import com.google.android.gms.internal.ads.zzhcv
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzjd

class ProxyResultHandler(@JvmField val target: Any?) : OnDelegateCreatedListener<LifecycleDelegate>, d.b_2, CustomEventInterstitialListener, zzhcv {

    /**
     * The adapter argument is ignored, so only the listener becomes the target.
     */
    constructor(adapter: CustomEventAdapter, customEventInterstitialListener: MediationInterstitialListener) : this(customEventInterstitialListener)

    /**
     * The cast to Any routes this to the primary constructor.
     */
    constructor(database: WorkDatabase) : this(database as Any)

    override fun d(obj: Any?) {
        val result = obj as d.a_2
        val activity = target as ProxyBillingActivityV2

        val data = result.b
        var bundle = data?.extras
        val result_ = result.a
        // -1 is Activity.RESULT_OK, so any other result code, including cancel, adds error details
        // to the bundle and creates a bundle if the returned intent had none.
        if (result_ != -1) {
            bundle = bundle ?: Bundle()
            zzc.zzo("ProxyBillingActivityV2", "Launch external link flow finished with resultCode: $result_")
            bundle.putInt(
                "INTERNAL_LOG_ERROR_REASON",
                zzjd.ERROR_IN_ACTIVITY_RESULT.zza()
            )
            bundle.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "Launch external link flow finished with error resultCode: $result_"
            )
        }

        // This code is derived from the returned data on its own, separately from the activity
        // result code checked above.
        val responseCode = zzc.zzi(data, "ProxyBillingActivityV2").a
        // With no receiver the result is only logged and dropped, but the activity still finishes
        // below.
        activity.h?.let {
            it.send(responseCode, bundle)
        } ?: zzc.zzo("ProxyBillingActivityV2", "Launch external link flow result receiver is null")

        if (responseCode != 0) {
            zzc.zzo("ProxyBillingActivityV2", "Launch external link flow finished with billing responseCode: $responseCode")
        }
        activity.finish()
    }

    override fun zza(throwable: Throwable) {
        (target as zzdml).zzb(throwable.message)
    }

    override fun zzb(obj: Any?) {
        (target as zzdml).zza(obj as zzbc)
    }

    /**
     * Stores the delegate, then runs e() on each queued entry in order and clears the list so none
     * runs twice.
     */
    override fun a(delegate: LifecycleDelegate?) {
        target as DeferredLifecycleHelper
        target.a = delegate
        target.c.apply {
            val iterator = iterator()
            while (iterator.hasNext()) {
                (iterator.next() as A5.h).e()
            }
            clear()
        }
        target.b = null
    }
}
