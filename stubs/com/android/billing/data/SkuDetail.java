// Stand-in for com.android.billing.data.SkuDetail (closed billing-data library, not served):
// the cached details of one store product, as the app's billing code reads them.
package com.android.billing.data;

import com.android.billingclient.api.ProductDetails;

public class SkuDetail {
    private final String sku;
    private final String price;
    private final ProductDetails productDetails;

    public SkuDetail(String sku, String price, ProductDetails productDetails) {
        this.sku = sku;
        this.price = price;
        this.productDetails = productDetails;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }
}
