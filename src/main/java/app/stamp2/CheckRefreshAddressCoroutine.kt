/*
 * Polls once a second for an address after a capture produced none, and writes the first one found
 * into the view model along with the cached coordinates. The view model is checked first, and
 * after six seconds the shortest non-empty cached address is also accepted. Each empty round runs
 * the permission-based refresh check on the IO dispatcher before the next delay.
 */
package app.stamp2

import android.text.TextUtils
import app.address.LocationAddressCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.checkRefreshAddressCoroutine(
    capturedAddress2: String,
    viewModel: StampTemplateViewModel
) {
    var attemptAddress: String
    var attemptCoordinates: String

    // Only an empty starting address proceeds; startTime anchors both the six-second and the
    // sixty-second thresholds.
    if (!TextUtils.isEmpty(capturedAddress2)) return

    val startTime = System.currentTimeMillis()

    if (!isActive) return

    delay(1000L)

    while (true) {
        attemptAddress = viewModel.shortestNonEmpty()

        // After 6 seconds without an address, fall back to the shortest cached one.
        if (TextUtils.isEmpty(attemptAddress) && (System.currentTimeMillis() - startTime) >= 6000L) {
            attemptAddress = ""
            var shortestAddress = ""
            try {
                LocationAddressCache.addressVos.forEach { vo ->
                    if (!TextUtils.isEmpty(vo.address)) {
                        if (shortestAddress.isEmpty() || shortestAddress.length > vo.address.length) {
                            shortestAddress = vo.address
                        }
                    }
                }
                attemptAddress = shortestAddress
            } catch (ex1: Exception) {
            }
        }

        if (!TextUtils.isEmpty(attemptAddress)) {
            attemptCoordinates = LocationAddressCache.coordinates
            viewModel.isoRefresh1 = true
            viewModel.updateLocationFields(attemptAddress, attemptCoordinates)
            return
        }

        withContext(Dispatchers.IO) {
            checkRefreshPermissionCoroutine(viewModel, startTime)
        }

        // The loop ends here once the receiving scope is cancelled, and delay also throws on
        // cancellation.
        if (!isActive) return

        delay(1000L)
    }
}
