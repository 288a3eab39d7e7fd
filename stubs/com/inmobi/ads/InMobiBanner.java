// Stand-in for com.inmobi.ads.InMobiBanner (InMobi SDK, closed, not served): a(banner, block) is an SDK lambda body;
// with no banner it does nothing.
package com.inmobi.ads;

public class InMobiBanner {
    public static void a(InMobiBanner banner, kotlin.jvm.functions.Function0<?> block) {
    }
}
