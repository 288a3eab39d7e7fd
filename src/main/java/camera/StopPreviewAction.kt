package camera

class StopPreviewAction(private val cameraHelper: MainCameraHelper) {
    // Yields null when no camera is open.
    suspend operator fun invoke(): Unit? {
        return try {
            // Failures are only printed here and are not sent to the crash reporter.
            cameraHelper.camera?.stopPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
