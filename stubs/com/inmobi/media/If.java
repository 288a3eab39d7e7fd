// Stand-in for com.inmobi.media.If (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class If {
    public static Object b() {
        return null;
    }

    public static Object f() {
        return null;
    }

    public static Object g() {
        return null;
    }
}
