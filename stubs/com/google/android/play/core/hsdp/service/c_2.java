// Stand-in for com.google.android.play.core.hsdp.service.c_2 (Play Core HSDP client, not served): b = its service
// connection (k = bound service, none here; e = listeners), d = its session callback. It binds to no service.
package com.google.android.play.core.hsdp.service;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class c_2 implements m_2 {
    public final Connection b = new Connection();
    public b_2 d;

    public c_2(Context context, Intent intent) {
    }

    public static class Connection {
        public final List<Object> e = new ArrayList<>();
        public Object k;
    }
}
