/*
 * Firebase exception type that carries only a message, annotated KeepForSdk.
 */
package sdk.keep;

import com.google.firebase.FirebaseException;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class SdkKeepString extends FirebaseException {
    public SdkKeepString(String data) {
        super(data);
    }
}
