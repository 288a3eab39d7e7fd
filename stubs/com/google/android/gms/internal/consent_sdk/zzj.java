// Stand-in for com.google.android.gms.internal.consent_sdk.zzj = ConsentInformation (User Messaging Platform internal,
// not served): consent is not required here (status 1 = NOT_REQUIRED); zzb() = the stored consent info.
package com.google.android.gms.internal.consent_sdk;

public final class zzj {
    public int getConsentStatus() {
        return 1;
    }

    public zzj zzb() {
        return this;
    }
}
