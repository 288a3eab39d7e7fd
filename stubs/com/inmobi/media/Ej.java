// Stand-in for com.inmobi.media.Ej (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class Ej {
    public static Object a(Object p0) {
        return null;
    }

    public static Object a(Object p0, Object p1) {
        return null;
    }

    public static Object b(Object p0) {
        return null;
    }

    public static Object c(Object p0) {
        return null;
    }

    public static Object d(Object p0, Object p1) {
        return null;
    }

    public static Object m(Object p0) {
        return null;
    }
}
