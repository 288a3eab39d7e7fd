/*
 * Resolves a street address for a captured location and writes it into the view model's location
 * fields, with coordinates left null. When neither the resolver nor the view model yields a
 * non-empty address, an empty address is stored and a polling job is launched on the view model's
 * scope and kept in locationJob.
 */
package app.stamp2

import android.location.Location
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.address.launchOnMain
import app.core2.AppContextHolder
import app.stamp.template.LocationAddressResolver
import language.LanguageUtil

suspend fun applyCaptureLocation(capturedLocation: Location, viewModel: StampTemplateViewModel) {
    val capturedAddress =
        LocationAddressResolver.resolve(
            AppContextHolder.appContext, capturedLocation,
            LanguageUtil.getCurrentLanguage(
                AppContextHolder.appContext
            ).locale
        )
    if (!TextUtils.isEmpty(capturedAddress)) {
        viewModel.updateLocationFields(capturedAddress, null)
        return
    }
    val capturedAddress2 = viewModel.shortestNonEmpty()
    viewModel.updateLocationFields(capturedAddress2, null)
    if (!TextUtils.isEmpty(capturedAddress2)) return
    // No address yet: keep polling in the background.
    val coroutineScope = viewModel.viewModelScope
    viewModel.locationJob = coroutineScope.launchOnMain {
        checkRefreshAddressCoroutine(capturedAddress2, viewModel)
    }
}
