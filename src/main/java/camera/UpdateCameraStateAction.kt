/*
 * Stores the given integer as the helper's pending state when invoked.
 */
package camera

class UpdateCameraStateAction(
    private val cameraHelper: MainCameraHelper,
    private val state: Int
) {
    suspend operator fun invoke() {
        cameraHelper.pendingState = state
    }
}
