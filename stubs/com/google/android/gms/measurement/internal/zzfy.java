// Stand-in for com.google.android.gms.measurement.internal.zzfy (Google Analytics for Firebase measurement internal,
// not served): a = the registered flag list, empty here.
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.List;

public final class zzfy {
    public static final List<Object> a = new ArrayList<>();
}
