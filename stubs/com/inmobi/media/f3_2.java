// Stand-in for com.inmobi.media.f3_2 (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class f3_2 {
}
