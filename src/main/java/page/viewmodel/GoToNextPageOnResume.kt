package page.viewmodel

import app.base.BaseActivity
import kotlinx.coroutines.flow.update

class GoToNextPageOnResume(
    private val viewModel: PermissionViewModel,
    private val activity: BaseActivity,
    private val pageName: String,
    private val isRecordFaq: Boolean,
) {

    fun run() {
        val state = viewModel.permissionState
        if (!state.hasGoToSettingPage) return
        viewModel.goToNextAfterPermissionRequired(activity, true, pageName, isRecordFaq)
        viewModel.saveState(state.copy(hasGoToSettingPage = false))
        viewModel.uiState.update { it.copy(hasGoToSettingPage = false) }
    }
}
