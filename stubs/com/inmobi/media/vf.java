// Stand-in for com.inmobi.media.vf (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class vf {
    public static Object a(Object p0) {
        return null;
    }

    public static Object b(Object p0) {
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

    public static Object f(Object p0) {
        return null;
    }

    public static Object g(Object p0) {
        return null;
    }

    public static Object h(Object p0) {
        return null;
    }
}
