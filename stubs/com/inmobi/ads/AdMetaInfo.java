// Stand-in for com.inmobi.ads.AdMetaInfo (InMobi SDK, closed, not served): type only.
package com.inmobi.ads;

public class AdMetaInfo {
}
