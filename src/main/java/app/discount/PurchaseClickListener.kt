/*
 * Runs the setting item's own listener with the clicked view and the item, then logs an
 * iap_purchase event. context must not be null, or the !! throws.
 */
package app.discount

import android.content.Context
import android.view.View
import app.core2.EventValidator
import app.settings2.SettingItemVo as SettingItem
import app.strings.Strings
class PurchaseClickListener(val callback: SettingItem, private val context: Context?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        callback.listener.invoke(v, callback)
        EventValidator.logEvent(context!!, "iap_purchase", Strings.decode("", ""))
    }

}
