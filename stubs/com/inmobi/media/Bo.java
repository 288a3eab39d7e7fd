// Stand-in for com.inmobi.media.Bo (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class Bo {
}
