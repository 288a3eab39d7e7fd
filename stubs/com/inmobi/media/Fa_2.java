// Stand-in for com.inmobi.media.Fa_2 (InMobi SDK internal, closed, not served): used as a type only.
package com.inmobi.media;

public class Fa_2 {
}
