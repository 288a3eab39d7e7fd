// Stand-in for com.inmobi.media.n1_2 (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class n1_2 {
    public static Object a(Object p0) {
        return null;
    }

    public static Object a(Object p0, Object p1) {
        return null;
    }

    public static Object a(Object p0, Object p1, Object p2) {
        return null;
    }

    public static Object c(Object p0) {
        return null;
    }

    public static Object d(Object p0) {
        return null;
    }

    public static Object e(Object p0) {
        return null;
    }
}
