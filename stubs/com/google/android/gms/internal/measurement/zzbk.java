// Stand-in for com.google.android.gms.internal.measurement.zzbk (Google Analytics for Firebase measurement internal,
// not served): a user-property entry; name = its property name.
package com.google.android.gms.internal.measurement;

public class zzbk {
    public String name;
}
