package camera

class UpdateCameraOpenStateAction(
    private val cameraHelper: MainCameraHelper,
    private val open: Boolean
) {
    suspend operator fun invoke() {
        // The constructor flag is stored as the camera-ready state.
        cameraHelper.isCameraReady = open
    }
}
