/*
 * Holds two shared, mutable lists of SKU strings, one in-app and one for subscriptions.
 */
package app.core

import java.util.ArrayList

object PendingSkuQueues {
    val inAppSkus = ArrayList<String>()
    val subscriptionSkus = ArrayList<String>()
}
