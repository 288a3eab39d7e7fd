/*
 * Carries a source tag and the needed permission type between Android components as a Parcelable.
 * The two strings are written in a fixed order, and createFromParcel reads them back in that same
 * order.
 */
package app.permission

import android.os.Parcel
import android.os.Parcelable

data class PermissionDetailBean(
    val from: String = "",
    val needPermissionType: String = PermissionResult.ALL.type
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(from)
        parcel.writeString(needPermissionType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PermissionDetailBean> {
        override fun createFromParcel(parcel: Parcel): PermissionDetailBean {
            val from = parcel.readString() ?: ""
            // A null read becomes an empty string here rather than the ALL default from the
            // constructor.
            val needPermissionType = parcel.readString() ?: ""
            return PermissionDetailBean(from, needPermissionType)
        }

        override fun newArray(size: Int): Array<PermissionDetailBean?> = arrayOfNulls(size)

    }

}
