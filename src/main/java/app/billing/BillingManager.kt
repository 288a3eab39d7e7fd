package app.billing

import android.content.Context
import android.content.SharedPreferences
import app.core2.AppContextHolder
import com.android.billing.data.PurchaseData
import com.android.billing.data.SkuDetail

/**
 * The one record of what was bought: the product ids of the store's purchases (fed by
 * BillingHelper.onPurchasesUpdated and restore) and the product details the store sent.
 */
object BillingManager {
    val instance: BillingManager get() = this
    private val skuDetails = HashMap<String, SkuDetail>()
    private var advertisingId: String? = null

    fun getPreferences(): SharedPreferences =
        AppContextHolder.appContext.getSharedPreferences("billing_data", Context.MODE_PRIVATE)

    fun loadPurchaseData(): PurchaseData =
        PurchaseData(ArrayList(getPreferences().getStringSet("purchase_list", null) ?: emptySet()))

    fun savePurchaseData(manager: BillingManager, data: PurchaseData) {
        manager.getPreferences().edit().putStringSet("purchase_list", data.purchaseList.toSet()).apply()
    }

    fun isPurchased(sku: String): Boolean = loadPurchaseData().purchaseList.contains(sku)

    /** Not owned yet, so it can still be bought. */
    fun canPurchase(sku: String): Boolean = !isPurchased(sku)

    fun markPurchased(sku: String) {
        if (!isPurchased(sku)) savePurchaseData(this, PurchaseData(loadPurchaseData().purchaseList + sku))
    }

    fun getSkuDetail(sku: String): SkuDetail? = synchronized(skuDetails) { skuDetails[sku] }

    fun updateSkuDetails(list: List<*>) = synchronized(skuDetails) {
        list.forEach { if (it is SkuDetail) skuDetails[it.sku] = it }
    }

    fun setAdvertisingId(id: String?) {
        advertisingId = id
    }
}
