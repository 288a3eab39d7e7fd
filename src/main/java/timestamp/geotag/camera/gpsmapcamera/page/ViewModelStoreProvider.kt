/*
 * Zero-argument function that returns the activity's view-model store each time it is invoked.
 */
package timestamp.geotag.camera.gpsmapcamera.page

class ViewModelStoreProvider(private val activity: MainActivity) : () -> Any {
    override fun invoke(): Any {
        return activity.viewModelStore
    }
}
