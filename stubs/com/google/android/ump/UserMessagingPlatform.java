// Stand-in for com.google.android.ump.UserMessagingPlatform (User Messaging Platform, closed, not served): only the
// form-load failure listener type is used.
package com.google.android.ump;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
