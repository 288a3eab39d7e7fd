/*
 * Moves a map camera without letting any failure reach the caller; errors are sent to Crashlytics
 * instead.
 */
package app.address

import android.os.RemoteException
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.firebase.crashlytics.FirebaseCrashlytics

object MapCameraHelper {
    fun moveCameraSafely(googleMap: GoogleMap, cameraUpdate: CameraUpdate) {
        try {
            try {
                googleMap.moveCamera(cameraUpdate)
            } catch (e: RemoteException) {
                // The outer handler catches the wrapped exception at once, so callers never see
                // it. Only a failure while reporting is printed.
                throw RuntimeRemoteException(e)
            }
        } catch (e: Throwable) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e1: Throwable) {
                e1.printStackTrace()
            }
        }
    }
}
