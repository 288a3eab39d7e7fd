/*
 * Builds, without emitting, a ShowPermissionSettingDialog effect carrying message, with
 * dismissPermissionDialogOnConfirm fixed to false.
 */
package page.viewmodel

import app.permission.PermissionUiEffect

class SendShowPermissionSettingDialog(
    private val message: String,
) {

    fun create(): PermissionUiEffect.ShowPermissionSettingDialog {
        return PermissionUiEffect.ShowPermissionSettingDialog(message, dismissPermissionDialogOnConfirm = false)
    }
}
