// Stand-in for com.google.firebase.auth.internal.GenericIdpActivity (Firebase Auth, not served): the sign-in
// redirect activity; c = its static start-state field.
package com.google.firebase.auth.internal;

import android.app.Activity;

public class GenericIdpActivity extends Activity {
    public static long c;
}
