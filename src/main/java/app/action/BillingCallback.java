package app.action;

import com.inmobi.media.Fi;

import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import kotlin.jvm.functions.Function1;

/**
 * Adapts the PurchasesResponseListener callback to Fi.a, passing the stored target and callback with each result and
 * list.
 */
public final class BillingCallback implements PurchasesResponseListener {
    public final Fi target;
    public final Function1 callback;

    public BillingCallback(Function1 callback, Fi target) {
        this.target = target;
        this.callback = callback;
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult result, List list) {
        Fi.a(this.target, this.callback, result, list);
    }
}
