// Stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads SDK, not served).
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }

    public String getResponseId() {
        return null;
    }
}
