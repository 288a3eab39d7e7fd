/*
 * Implements three unrelated callback interfaces on one object that holds an untyped target. As a
 * RemoteCall, accept completes the given TaskCompletionSource with a null result. As an
 * ActivityResultCallback, onActivityResult treats the target as a ProxyBillingActivityV2: it
 * records a non-OK result code in the extras, reads a billing response code from the returned
 * intent and finishes the activity. findWidget searches the shared TemplateRegistry.templates list
 * by title. getInstance lazily creates a shared instance with no target, so onActivityResult works
 * only on instances built with the target constructor.
 */
package app.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.strings.Strings;
import app.card.WidgetDescriptor;
import app.stamp.template.TemplateRegistry;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class BillingResultCallback implements ActivityResultCallback, CustomEventBannerListener, RemoteCall {

    /**
     * Created on the first getInstance call; being public and non-final, it can also be replaced
     * from outside.
     */
    public static BillingResultCallback instance;

    public Object target;

    public BillingResultCallback() {
    }

    public BillingResultCallback(Object target) {
        this.target = target;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BillingResultCallback getInstance() {
        if (instance == null) {
            instance = new BillingResultCallback();
        }
        return instance;
    }

    @Override
    public final void accept(Object client, Object task) throws RemoteException {
        // The client argument is ignored; only the task is completed.
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) task;
        taskCompletionSource.setResult(null);
    }

    public final WidgetDescriptor findWidget(String title) {
        Iterator it = ((ArrayList) TemplateRegistry.templates).iterator();
        while (it.hasNext()) {
            WidgetDescriptor widgetDescriptor = (WidgetDescriptor) it.next();
            // The first match wins. A null title from any entry makes equals throw, and a null
            // argument never matches.
            if (widgetDescriptor.getTitle().equals(title)) {
                return widgetDescriptor;
            }
        }
        // Reached when the list is empty or no title matches, so callers get an exception rather
        // than null.
        throw new NoSuchElementException(Strings.decode("", ""));
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        Intent intent = activityResult.getData();
        // A result with no data intent leaves extras null unless the result-code branch below
        // creates a Bundle.
        Bundle extras = intent == null ? null : intent.getExtras();
        int resultCode = activityResult.getResultCode();
        // -1 is Activity.RESULT_OK; any other code, such as 0 for a cancel, is recorded in the
        // extras under INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS.
        if (resultCode != -1) {
            if (extras == null) {
                extras = new Bundle();
            }
            zze.zzl("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: " + resultCode);
        }
        int responseCode = zze.zzf(intent, "ProxyBillingActivityV2").getResponseCode();
        ResultReceiver resultReceiver = null;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, extras);
        } else {
            zze.zzl("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }
        if (responseCode != 0) {
            zze.zzl("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: " + responseCode);
        }
        // The activity is finished on every path, whatever the codes were.
        proxyBillingActivityV2.finish();
    }
}
