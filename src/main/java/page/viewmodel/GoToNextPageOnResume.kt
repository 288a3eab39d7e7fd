/*
 * Navigates onward only if the saved permission state records a visit to the settings page. It
 * then clears that flag both in the saved state and in the live state flow, so a later resume does
 * not navigate again.
 */
package page.viewmodel

import app.base.BaseActivity
import app.permission.PermissionDetailState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class GoToNextPageOnResume(
    private val viewModel: PermissionViewModel,
    private val activity: BaseActivity,
    private val pageName: String,
    private val isRecordFaq: Boolean,
) {

    fun run() {
        val state = viewModel.getPermissionState()
        if (!state.hasGoToSettingPage) return
        viewModel.goToNextAfterPermissionRequired(activity, true, pageName, isRecordFaq)
        viewModel.saveState(state.copy(hasGoToSettingPage = false))
        (viewModel.state as MutableStateFlow).update { (it as PermissionDetailState).copy(hasGoToSettingPage = false) }
    }
}
