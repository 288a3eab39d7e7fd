// Stand-in for com.google.firebase.auth.TwitterAuthCredential (Firebase Auth, not served): a Twitter sign-in credential (token, secret).
package com.google.firebase.auth;

public class TwitterAuthCredential extends AuthCredential {
    public String token;
    public String secret;
}
