// Stand-in for com.inmobi.media.s3_2 (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class s3_2 {
}
