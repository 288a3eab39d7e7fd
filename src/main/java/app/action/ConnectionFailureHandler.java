/*
 * Receives Google API client connection failures and passes each ConnectionResult unchanged to
 * mc.a, with no handling of its own.
 */
package app.action;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.media.mc;

public final class ConnectionFailureHandler implements GoogleApiClient.OnConnectionFailedListener {
    public ConnectionFailureHandler() {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        mc.a(connectionResult);
    }
}
