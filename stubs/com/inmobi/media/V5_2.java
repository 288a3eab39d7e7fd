// Stand-in for com.inmobi.media.V5_2 (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class V5_2 {
}
