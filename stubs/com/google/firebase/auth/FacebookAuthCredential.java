// Stand-in for com.google.firebase.auth.FacebookAuthCredential (Firebase Auth, not served): a Facebook sign-in credential.
package com.google.firebase.auth;

public class FacebookAuthCredential extends AuthCredential {
    public String accessToken;
}
