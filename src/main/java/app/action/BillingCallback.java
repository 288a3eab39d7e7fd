package app.action;

import com.inmobi.media.Fi;

import java.util.List;

import K2.g_2;

import kotlin.jvm.functions.Function1;

/**
 * Adapts the g_2 callback to Fi.a, passing the stored target and callback with each result and
 * list.
 */
public final class BillingCallback implements g_2 {
    public final Fi target;
    public final Function1 callback;

    public BillingCallback(Function1 callback, Fi target) {
        this.target = target;
        this.callback = callback;
    }

    @Override // K2.g_2
    public final void a(com.android.billingclient.api.a_2 result, List list) {
        Fi.a(this.target, this.callback, result, list);
    }
}
