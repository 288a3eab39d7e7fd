// Stand-in for com.inmobi.media.l5_2 (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class l5_2 {
    public static Object b() {
        return null;
    }
}
