/*
 * Emits PermissionUiEffect.NoneEffect through the view model's suspending emit.
 */
package page.viewmodel

import app.permission.PermissionUiEffect

class SendDismissDialog(
    private val viewModel: PermissionViewModel,
) {

    suspend fun send() {
        viewModel.emit(PermissionUiEffect.NoneEffect)
    }
}
