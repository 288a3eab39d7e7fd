// Stand-in for com.google.android.gms.internal.firebase_auth_api.zzaer (Firebase Auth internal, not served):
// zzb(activity, appId) = report that no browser handles the sign-in; does nothing here.
package com.google.android.gms.internal.firebase_auth_api;

import android.app.Activity;

public final class zzaer {
    public static void zzb(Activity activity, String applicationId) {
    }
}
