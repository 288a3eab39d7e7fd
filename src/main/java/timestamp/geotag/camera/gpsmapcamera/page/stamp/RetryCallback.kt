package timestamp.geotag.camera.gpsmapcamera.page.stamp

/**
 * Callback handed to the [UploadingConfig] instance while [UploadingActivity] shows its ad.
 */
class RetryCallback(val activity: UploadingActivity)
