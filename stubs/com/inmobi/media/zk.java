// Stand-in for com.inmobi.media.zk (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class zk {
    public static Object c() {
        return null;
    }

    public static Object d() {
        return null;
    }
}
