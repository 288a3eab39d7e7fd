// Stand-in for com.inmobi.media.pi (InMobi SDK internal, closed, not served): the static members the merged
// dispatchers call (InMobi lambda bodies); with no InMobi SDK they do nothing and return nothing.
package com.inmobi.media;

public class pi {
    public static Object c() {
        return null;
    }
}
