// Stand-in for com.inmobi.media.ik (InMobi SDK internal session listener, closed, not served): ends no session.
package com.inmobi.media;

public class ik {
    public void onSessionEnded(boolean flag, android.os.Bundle bundle) {
    }
}
