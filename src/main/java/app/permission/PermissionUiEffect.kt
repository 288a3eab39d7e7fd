/*
 * Lists the one-off effects the permission screen can emit: nothing, or a prompt to open settings
 * for a permission type.
 */
package app.permission

import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiEffect

sealed class PermissionUiEffect : IUiEffect {
    object NoneEffect : PermissionUiEffect()

    /**
     * dismissPermissionDialogOnConfirm says whether confirming the prompt also closes the
     * permission dialog.
     */
    data class ShowPermissionSettingDialog(val permissionType: String, val dismissPermissionDialogOnConfirm: Boolean) : PermissionUiEffect()
}
