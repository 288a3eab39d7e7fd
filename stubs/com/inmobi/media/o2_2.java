// Stand-in for com.inmobi.media.o2_2 (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class o2_2 {
}
