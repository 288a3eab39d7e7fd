// Stand-in for L2.a_2 = com.android.installreferrer.api.InstallReferrerClient (newBuilder(ctx).build()), library not
// served. There is no Play Store here: p(listener) = startConnection reports FEATURE_NOT_SUPPORTED.
package L2;

import android.content.Context;

public final class a_2 {
    public static final int SERVICE_UNAVAILABLE = 1;
    public static final int FEATURE_NOT_SUPPORTED = 2;

    public a_2(Context context) {
    }

    public void p(Listener listener) {
        listener.onInstallReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    /** InstallReferrerStateListener. */
    public interface Listener {
        void onInstallReferrerSetupFinished(int responseCode);

        void onInstallReferrerServiceDisconnected();
    }
}
