// Stand-in for com.google.firebase.auth.GithubAuthCredential (Firebase Auth, not served): a GitHub sign-in credential.
package com.google.firebase.auth;

public class GithubAuthCredential extends AuthCredential {
    public String token;
}
