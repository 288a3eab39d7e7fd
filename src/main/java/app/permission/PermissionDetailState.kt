/*
 * Holds the UI state of the permission detail screen: the request bean and whether the user has
 * already been sent to the settings page. The state is Parcelable so it can be saved and restored,
 * and it nests the bean's own parcel form.
 */
package app.permission

import android.os.Parcel
import android.os.Parcelable
import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiState

data class PermissionDetailState(
    val permissionDetailBean: PermissionDetailBean = PermissionDetailBean(),
    val hasGoToSettingPage: Boolean = false
) : IUiState, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(permissionDetailBean, flags)
        // The flag is stored as a byte, 1 or 0, and is read back as true for any nonzero byte.
        parcel.writeByte(if (hasGoToSettingPage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PermissionDetailState> {
        override fun createFromParcel(parcel: Parcel): PermissionDetailState {
            // The field order must match writeToParcel. The `!!` throws if the nested bean comes
            // back null.
            return PermissionDetailState(
                permissionDetailBean = parcel.readParcelable(PermissionDetailBean::class.java.classLoader)!!,
                hasGoToSettingPage = parcel.readByte() != 0.toByte()
            )
        }

        override fun newArray(size: Int): Array<PermissionDetailState?> {
            return arrayOfNulls(size)
        }
    }
}
