// Stand-in for com.inmobi.media.Z9_2 (InMobi SDK internal logger, closed, not served): a/b(tag, message) log nothing.
package com.inmobi.media;

public class Z9_2 {
    public void a(String tag, String message) {
    }

    public void b(String tag, String message) {
    }
}
