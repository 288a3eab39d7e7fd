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
import com.google.android.gms.common.internal.service.zak;
import com.google.android.gms.common.internal.service.zat;
import com.google.android.gms.common.internal.service.zau;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjd;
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

    public static BillingResultCallback instance;

    public Object target;

    public BillingResultCallback() {
    }

    public BillingResultCallback(Object target) {
        this.target = target;
    }

    public static synchronized BillingResultCallback getInstance() {
        if (instance == null) {
            instance = new BillingResultCallback();
        }
        return instance;
    }

    @Override
    public final void accept(Object client, Object task) throws RemoteException {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) task;
        Api api = zat.a;
        zaa service = (zak) ((zau) client).getService();
        Parcel parcel = service.zaa();
        zac.zab(parcel, (TelemetryData) this.target);
        service.zad(1, parcel);
        taskCompletionSource.setResult(null);
    }

    public final WidgetDescriptor findWidget(String title) {
        Iterator it = ((ArrayList) TemplateRegistry.widgets).iterator();
        while (it.hasNext()) {
            WidgetDescriptor widgetDescriptor = (WidgetDescriptor) it.next();
            if (widgetDescriptor.getTitle().equals(title)) {
                return widgetDescriptor;
            }
        }
        throw new NoSuchElementException(Strings.decode("", ""));
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        Intent intent = activityResult.getData();
        Bundle extras = intent == null ? null : intent.getExtras();
        int resultCode = activityResult.getResultCode();
        if (resultCode != -1) {
            if (extras == null) {
                extras = new Bundle();
            }
            zzc.zzo("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            extras.putInt("INTERNAL_LOG_ERROR_REASON", zzjd.ERROR_IN_ACTIVITY_RESULT.zza());
            extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "External offer flow finished with error resultCode: " + resultCode);
        }
        int responseCode = zzc.zzi(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.g;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, extras);
        } else {
            zzc.zzo("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }
        if (responseCode != 0) {
            zzc.zzo("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: " + responseCode);
        }
        proxyBillingActivityV2.finish();
    }
}
