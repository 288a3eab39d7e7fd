/*
 * Asks the view model for a location refresh once polling has run sixty seconds, but only if
 * location permission is held and isoRefresh1 is still false. After that threshold isoRefresh1 is
 * set either way, so later calls do nothing.
 */
package app.stamp2

import app.address.PermissionHelper.PermissionChecker
import app.core2.AppContextHolder
import app.stamp.template.StampEffect

suspend fun checkRefreshPermissionCoroutine(
    viewModel: StampTemplateViewModel,
    startTime: Long
) {
    val hasLocationPermission = PermissionChecker.hasLocationPermission(AppContextHolder.appContext)
    // A refresh is requested at most once, after 60 seconds.
    val refreshTimedOut = !viewModel.isoRefresh1 && (System.currentTimeMillis() - startTime) >= 60000L
    if (hasLocationPermission && refreshTimedOut) {
        viewModel.isoRefresh1 = true
        viewModel.sendEffect(StampEffect.RequestRefresh)
    }
    if (refreshTimedOut) {
        viewModel.isoRefresh1 = true
    }
}
