// Stand-in for com.inmobi.media.G0_2 (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class G0_2 {
    public static Object a() {
        return null;
    }

    public static Object b() {
        return null;
    }
}
