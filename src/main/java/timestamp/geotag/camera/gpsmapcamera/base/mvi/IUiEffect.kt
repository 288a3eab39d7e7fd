package timestamp.geotag.camera.gpsmapcamera.base.mvi

/** Marker for a one-off effect a view model sends to its screen. */
interface IUiEffect
