package app.core

import java.util.ArrayList

/**
 * Plain ArrayLists. Callers on different threads must synchronize access themselves.
 */
object PendingSkuQueues {
    val cachedSkuList = ArrayList<Any>()
    val cachedPurchaseList = ArrayList<Any>()
}
