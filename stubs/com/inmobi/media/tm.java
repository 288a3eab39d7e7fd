// Stand-in for com.inmobi.media.tm (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class tm {
}
