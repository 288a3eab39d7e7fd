/*
 * Infix suspend wrapper that invokes the coroutine object with the given scope.
 */
package app.address

import app.subscribe.HandleRestorePurchaseCoroutine
import kotlinx.coroutines.CoroutineScope

infix suspend fun HandleRestorePurchaseCoroutine.launchOnDefault(scope: CoroutineScope) {
    this.invoke(scope)
}
