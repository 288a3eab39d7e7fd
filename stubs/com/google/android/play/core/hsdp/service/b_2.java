// Stand-in for com.google.android.play.core.hsdp.service.b_2 (Play Core HSDP session callback, not served): made for
// its client, receives nothing.
package com.google.android.play.core.hsdp.service;

public class b_2 {
    public final c_2 client;

    public b_2(c_2 client) {
        this.client = client;
    }
}
