/*
 * Zero-argument function that returns the activity's default view-model creation extras each time
 * it is invoked.
 */
package timestamp.geotag.camera.gpsmapcamera.page

class CreationExtrasProvider(private val activity: MainActivity) : () -> Any {
    override fun invoke(): Any {
        return activity.defaultViewModelCreationExtras
    }
}
