// Stand-in for com.inmobi.media.oi (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class oi {
    public static Object e(Object p0, Object p1) {
        return null;
    }

    public static Object f(Object p0, Object p1) {
        return null;
    }

    public static Object g(Object p0, Object p1) {
        return null;
    }
}
