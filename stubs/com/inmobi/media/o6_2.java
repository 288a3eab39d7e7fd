// Stand-in for com.inmobi.media.o6_2 (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class o6_2 {
    public static Object a(Object p0) {
        return null;
    }
}
