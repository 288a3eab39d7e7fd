// Stand-in for com.google.android.gms.ads.nativead.MediaView (Google Mobile Ads SDK, not served).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
    }
}
