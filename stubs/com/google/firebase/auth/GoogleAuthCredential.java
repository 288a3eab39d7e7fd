// Stand-in for com.google.firebase.auth.GoogleAuthCredential (Firebase Auth, not served): a Google sign-in credential (idToken, accessToken).
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential {
    public String idToken;
    public String accessToken;
}
