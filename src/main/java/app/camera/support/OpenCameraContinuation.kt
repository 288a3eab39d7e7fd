/*
 * Suspending wrapper that returns the result of openCamera as Any?.
 */
package app.camera.support

import timestamp.geotag.camera.gpsmapcamera.page.MainActivity

suspend fun MainActivity.OpenCameraContinuation() : Any? = openCamera()
