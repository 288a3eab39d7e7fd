package sdk.keep;

import sdkcore.KeepBase;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class SdkKeepString extends KeepBase {
    public SdkKeepString(String data) {
        super(data);
    }
}
