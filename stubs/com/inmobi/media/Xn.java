// Stand-in for com.inmobi.media.Xn (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class Xn {
    public static Object a(Object p0) {
        return null;
    }

    public static Object c(Object p0) {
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

    public static Object i(Object p0) {
        return null;
    }

    public static Object j(Object p0) {
        return null;
    }

    public static Object k(Object p0) {
        return null;
    }

    public static Object l(Object p0) {
        return null;
    }

    public static Object m(Object p0) {
        return null;
    }

    public static Object n(Object p0) {
        return null;
    }

    public static Object o(Object p0) {
        return null;
    }
}
