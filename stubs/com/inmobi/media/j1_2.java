// Stand-in for com.inmobi.media.j1_2 (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class j1_2 {
    public static Object a(Object p0, Object p1) {
        return null;
    }
}
