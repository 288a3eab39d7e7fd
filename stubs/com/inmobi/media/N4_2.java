// Stand-in for com.inmobi.media.N4_2 (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class N4_2 {
}
