// Stand-in for com.google.android.gms.internal.firebase_auth_api.zzajb (Firebase Auth internal, not served): the
// verify-assertion request built from a credential (idToken, accessToken, providerId, authCode, oauthTokenSecret,
// serverAuthCode, requestUri, email, displayName); it only holds the values.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzajb {
    public final String idToken;
    public final String accessToken;
    public final String providerId;
    public final String authCode;
    public final String oauthTokenSecret;
    public final String serverAuthCode;
    public final String requestUri;
    public final String email;
    public final String displayName;

    public zzajb(String idToken, String accessToken, String providerId, String authCode, String oauthTokenSecret,
                 String serverAuthCode, String requestUri, String email, String displayName) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.providerId = providerId;
        this.authCode = authCode;
        this.oauthTokenSecret = oauthTokenSecret;
        this.serverAuthCode = serverAuthCode;
        this.requestUri = requestUri;
        this.email = email;
        this.displayName = displayName;
    }
}
