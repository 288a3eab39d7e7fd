// Stand-in for com.google.android.gms.internal.consent_sdk.zza (User Messaging Platform internal, not served):
// zza(context) = UserMessagingPlatform.getConsentInformation(context).
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public final class zza {
    private static final zzj INFORMATION = new zzj();

    public static zzj zza(Context context) {
        return INFORMATION;
    }
}
