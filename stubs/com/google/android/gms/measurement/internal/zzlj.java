// Stand-in for com.google.android.gms.measurement.internal.zzlj (Google Analytics for Firebase internal task, not
// served): a = the measurement service it runs on.
package com.google.android.gms.measurement.internal;

public class zzlj {
    public Object a;
}
