/*
 * Defines the closed set of requests the permission screen sends to its handler. Most variants
 * pair the request bean with the host Activity. Variants that start another screen also carry an
 * ActivityResultLauncher so its result returns to the caller. Because the class is sealed, a
 * `when` over it can cover every case without an else branch.
 */
package app.permission

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.activity.result.ActivityResultLauncher
import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiAction
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity

sealed class PermissionUiAction : IUiAction {
    data class RequestPermissions(
        val permissionDetailBean: PermissionDetailBean,
        val activity: Activity
    ) : PermissionUiAction()

    data class RequestLocationPermission(
        val permissionDetailBean: PermissionDetailBean,
        val activity: Activity,
        val activityResultLauncher: ActivityResultLauncher<Intent>,
        val isInTemplate: Boolean
    ) : PermissionUiAction()

    data class GotoLocationActivity(
        val permissionDetailBean: PermissionDetailBean,
        val activity: Activity,
        val activityResultLauncher: ActivityResultLauncher<Intent>
    ) : PermissionUiAction()

    data class GoToOtherNextPage(
        val permissionDetailBean: PermissionDetailBean,
        val activity: Activity,
        val selectTemplateType: String
    ) : PermissionUiAction() {
        /**
         * This shortcut accepts only a FragmentActivity and passes an empty selectTemplateType to
         * the primary constructor.
         */
        constructor(
            permissionDetailBean: PermissionDetailBean,
            activity: FragmentActivity
        ) : this(permissionDetailBean, activity, "")
    }

    /**
     * Unlike the other variants, this one carries only the permission type and its grant result,
     * with no Activity or bean.
     */
    data class GoToNextPage(
        val permissionType: String,
        val granted: Boolean
    ) : PermissionUiAction()

    data class RequestStoragePermission(
        val permissionDetailBean: PermissionDetailBean,
        val activity: FragmentActivity
    ) : PermissionUiAction()

    /**
     * The activity must be a HomeActivity, so only that screen can build this request.
     */
    data class RequestCameraAndLocationPermission(
        val permissionDetailBean: PermissionDetailBean,
        val activity: HomeActivity
    ) : PermissionUiAction()
}
