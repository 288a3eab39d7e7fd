// Stand-in for com.inmobi.media.gq (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class gq {
    public static Object a(Object p0) {
        return null;
    }
}
