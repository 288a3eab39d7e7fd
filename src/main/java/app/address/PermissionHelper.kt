/*
 * Works out which runtime permissions the app still lacks and requests them. The set to check
 * depends on the API level and comes from one of four arrays, each of which starts with CAMERA.
 * Every check goes through isPermissionGranted, which adds a partial-media rule and a Xiaomi
 * app-op check on top of checkSelfPermission. The request methods call
 * ActivityCompat.requestPermissions with code 1555 unless another code is passed. They return
 * false when a request was made, so the answer arrives later in the activity's permission result
 * callback.
 */
package app.address

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import prefs.PrefsHolder
import timestamp.geotag.camera.gpsmapcamera.page.home.HomeActivity
import java.util.Locale

object PermissionHelper {
    /**
     * Used below API 30.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Used on API 30 to 32.
     */
    val legacyStoragePermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Used on API 33.
     */
    val mediaPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO
    )

    /**
     * Used on API 34 and up; it adds the grant for photos and videos the user selected.
     */
    val mediaPermissionsPartial = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
    )

    object PermissionChecker {

        fun hasLocationPermission(context: Context): Boolean {
            return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        fun hasMediaAccess(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= 34) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != 0) {
                    return false
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != 0 &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != 0) {
                    return true
                }
            }
            return false
        }

        fun isPermissionGranted(context: Context, permission: String): Boolean {
            // On API 34 and up, a request for READ_MEDIA_IMAGES or READ_MEDIA_VIDEO counts as
            // granted when the user allowed only selected media. 0 is
            // PackageManager.PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= 34 &&
                (permission == Manifest.permission.READ_MEDIA_IMAGES || permission == Manifest.permission.READ_MEDIA_VIDEO) &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == 0) {
                return true
            }

            var manufacturer = Build.MANUFACTURER
            // When the manufacturer reads "unknown", the brand is used for the Xiaomi test
            // instead.
            if ("unknown" == manufacturer) {
                manufacturer = Build.BRAND
            }

            // On Xiaomi devices the app op is checked as well
            val lowerManufacturer = manufacturer?.lowercase(Locale.ENGLISH) ?: ""
            if (TextUtils.equals(lowerManufacturer, "xiaomi")) {
                // permissionToOp returns null for permissions that have no app op; those go
                // straight to the runtime check.
                val op = AppOpsManager.permissionToOp(permission)
                if (op != null) {
                    val uid = android.os.Process.myUid()
                    val packageName = context.packageName
                    val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    // noteOp also records the access. Any mode other than MODE_ALLOWED denies the
                    // permission even when the runtime permission is granted.
                    if (appOpsManager.noteOp(op, uid, packageName) != AppOpsManager.MODE_ALLOWED) {
                        return false
                    }
                }
            }

            return ContextCompat.checkSelfPermission(context, permission) == 0
        }

        fun getMissingPermissions(context: Context): ArrayList<String> {
            val missing = ArrayList<String>()
            val permissionsToCheck = when {
                Build.VERSION.SDK_INT >= 34 -> mediaPermissionsPartial
                Build.VERSION.SDK_INT >= 33 -> mediaPermissions
                Build.VERSION.SDK_INT >= 30 -> legacyStoragePermissions
                else -> storagePermissions
            }

            // Index 0, which is CAMERA in every array, is never checked, so the result lists only
            // storage or media permissions. For example, on API 33 with images granted and video
            // denied, the result is [READ_MEDIA_VIDEO].
            var i = 0
            for (perm in permissionsToCheck) {
                if (i != 0 && !isPermissionGranted(context, perm)) {
                    missing.add(perm)
                }
                i++
            }
            return missing
        }

        fun getRequiredPermissions(
            context: Context,
            skipImagePermissions: Boolean,
            checkAllPermissions: Boolean
        ): ArrayList<String> {
            val missing = ArrayList<String>()
            val imagePermissions = when {
                Build.VERSION.SDK_INT >= 34 -> mediaPermissionsPartial
                Build.VERSION.SDK_INT >= 33 -> mediaPermissions
                Build.VERSION.SDK_INT >= 30 -> legacyStoragePermissions
                else -> storagePermissions
            }

            // Location is checked, and listed first, only when checkAllPermissions is set.
            if (checkAllPermissions && !hasLocationPermission(context)) {
                missing.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            // Unlike getMissingPermissions, this loop includes CAMERA.
            for (perm in imagePermissions) {
                if (!isPermissionGranted(context, perm)) {
                    missing.add(perm)
                }
            }

            // When the flag is false, INTERNET, fine location, network state and vibrate are
            // checked as well. ACCESS_FINE_LOCATION can then be listed twice if it was already
            // added above.
            if (!skipImagePermissions) {
                val additionalPerms = arrayOf(
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.VIBRATE
                )

                for (perm in additionalPerms) {
                    if (!isPermissionGranted(context, perm)) {
                        missing.add(perm)
                    }
                }
            }

            return missing
        }

        fun requestCameraAndLocation(activity: HomeActivity): Boolean {
            val permissionsToRequest = ArrayList<String>()

            if (!hasLocationPermission(activity)) {
                permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (!isPermissionGranted(activity, Manifest.permission.CAMERA)) {
                permissionsToRequest.add(Manifest.permission.CAMERA)
            }

            // Returns true only when both permissions are already granted; otherwise it asks for
            // just the missing ones.
            return if (permissionsToRequest.isEmpty()) {
                true
            } else {
                ActivityCompat.requestPermissions(activity, permissionsToRequest.toTypedArray(), 1555)
                false
            }
        }

        fun requestLocationPermission(activity: Activity, skipRequest: Boolean = false, requestCode: Int = 1555): Boolean {
            return if (hasLocationPermission(activity)) {
                true
            } else if (skipRequest) {
                false
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
                false
            }
        }

        fun requestAllPermissions(activity: Activity) {
            // Both flags are passed as true, so the request covers location and the API-level
            // camera and media set but not the extra list.
            val missing = getRequiredPermissions(activity, true, true)
            if (missing.size > 0) {
                ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 1555)
            }
        }

        fun requestMissingPermissions(activity: Activity, requestCode: Int): Boolean {
            val missing = getMissingPermissions(activity)
            // An empty list means there is nothing to ask for, so true is returned without a
            // request.
            if (missing.size < 1) {
                return true
            }

            ActivityCompat.requestPermissions(
                activity,
                missing.toTypedArray(),
                if (requestCode == -1) 1555 else requestCode
            )
            return false
        }

        fun setLocationAskedFlag(settings: FragmentActivity) {
            // Stores false under "pb_lap" in the app preferences.
            PrefsHolder.get(settings).putBoolean("pb_lap", false)
        }
    }
}
