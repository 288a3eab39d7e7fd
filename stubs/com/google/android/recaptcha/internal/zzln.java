// Stand-in for com.google.android.recaptcha.internal.zzln (reCAPTCHA SDK internal, not served): zzA(x) = length of
// String.valueOf(x).
package com.google.android.recaptcha.internal;

public final class zzln {
    public static int zzA(Object value) {
        return String.valueOf(value).length();
    }
}
