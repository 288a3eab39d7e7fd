// Stand-in for com.inmobi.media.B6_2 (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class B6_2 {
}
