// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, closed, not served): reports nothing
// and has no app instance id. a() = getAppInstanceId(), b(params, name) = logEvent(name, params).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(null);
    }

    public Task<String> a() {
        return getAppInstanceId();
    }

    public void b(Bundle params, String name) {
    }

    public void setUserProperty(String name, String value) {
    }

    public void setUserId(String id) {
    }
}
