// Stand-in for com.google.firebase.auth.OAuthCredential (Firebase Auth, not served): a generic OAuth credential; cached = the verify-assertion request already built for it, if any.
package com.google.firebase.auth;

public class OAuthCredential extends AuthCredential {
    public String providerId;
    public String idToken;
    public String accessToken;
    public String secret;
    public String email;
    public String displayName;
    public com.google.android.gms.internal.firebase_auth_api.zzajb cached;
}
