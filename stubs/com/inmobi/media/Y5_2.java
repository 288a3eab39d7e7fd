// Stand-in for com.inmobi.media.Y5_2 (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class Y5_2 {
    public static Object D() {
        return null;
    }

    public static Object F() {
        return null;
    }

    public static Object H() {
        return null;
    }

    public static Object J() {
        return null;
    }

    public static Object L() {
        return null;
    }

    public static Object N() {
        return null;
    }

    public static Object P() {
        return null;
    }

    public static Object a() {
        return null;
    }

    public static Object c() {
        return null;
    }
}
