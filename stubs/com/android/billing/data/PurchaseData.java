// Stand-in for com.android.billing.data.PurchaseData (closed billing-data library, not served):
// the list of purchased product ids the app stores.
package com.android.billing.data;

import java.util.List;

public class PurchaseData {
    private final List<String> purchaseList;

    public PurchaseData(List<String> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }
}
