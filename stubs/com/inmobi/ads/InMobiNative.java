// Stand-in for com.inmobi.ads.InMobiNative (InMobi SDK, closed, not served): no native ad exists; type only.
package com.inmobi.ads;

public class InMobiNative {
}
