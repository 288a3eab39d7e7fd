// Stand-in for com.inmobi.ads.InMobiAdRequestStatus (InMobi SDK, closed, not served): type only.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
}
