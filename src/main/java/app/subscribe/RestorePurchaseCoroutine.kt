/*
 * Starts a restore by asking the billing helper for the user's purchases, using the application
 * context. A successful query passes its list to handleRestorePurchaseResult on a background
 * coroutine tied to the activity's lifecycle, and that call later returns to the main thread for
 * the result check. Query failures and init failures are only logged as events, with the error
 * text in both the label and the message.
 */
package app.subscribe

import androidx.lifecycle.lifecycleScope
import app.address.LoggingExceptionHandler
import app.billing2.BillingHelper
import app.core2.AppContextHolder
import app.billing2.PurchaseQueryResultCallback
import app.strings.Strings
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity

internal fun SubscribeActivity.restorePurchase() {
        BillingHelper.getInstance().queryPurchases(
            AppContextHolder.appContext,
            object : PurchaseQueryResultCallback {
                override fun onQueryResult(list: ArrayList<Purchase>) {
                    // lifecycleScope cancels this work when the activity is destroyed.
                    // Dispatchers.Default keeps the logging and saving off the main thread, and
                    // LoggingExceptionHandler is added to the context for exceptions that escape.
                    this@restorePurchase.lifecycleScope.launch(
                        Dispatchers.Default + LoggingExceptionHandler(),
                        CoroutineStart.DEFAULT
                    ) {
                        this@restorePurchase.handleRestorePurchaseResult(list)
                    }
                }

                override fun onQueryFailed(str: String) {
                    // The label joins "2_" with the error text, so str "timeout" gives
                    // "2_timeout".
                    this@restorePurchase.logEvent(
                        Strings.decode("", ""),
                        "2_$str",
                        "restorePurchase onQueryFailed:$str"
                    )
                }

                override fun onInitFailed(str: String) {
                    // Init failures use the same label format as query failures and differ only in
                    // the message text.
                    this@restorePurchase.logEvent(
                        Strings.decode("", ""),
                        "2_$str",
                        "restorePurchase initFailed:$str"
                    )
                }
            })
    }
