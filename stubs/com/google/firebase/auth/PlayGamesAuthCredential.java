// Stand-in for com.google.firebase.auth.PlayGamesAuthCredential (Firebase Auth, not served): a Play Games sign-in credential.
package com.google.firebase.auth;

public class PlayGamesAuthCredential extends AuthCredential {
    public String serverAuthCode;
}
