package page.viewmodel

import app.permission.PermissionUiEffect

class SendDismissDialog(
    private val viewModel: PermissionViewModel,
) {

    suspend fun send() {
        viewModel.sendEffect(PermissionUiEffect.NoneEffect)
    }
}
