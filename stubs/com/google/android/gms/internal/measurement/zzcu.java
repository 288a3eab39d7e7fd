// Stand-in for com.google.android.gms.internal.measurement.zzcu (Google Analytics for Firebase bundle receiver,
// not served): zzb(bundle) = reply.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzcu {
    void zzb(Bundle bundle) throws RemoteException;
}
