/*
 * Zero-argument function that returns the activity's default view-model provider factory each time
 * it is invoked.
 */
package timestamp.geotag.camera.gpsmapcamera.page

class DefaultFactoryProvider(private val activity: MainActivity) : () -> Any {
    override fun invoke(): Any {
        return activity.defaultViewModelProviderFactory
    }
}
