package timestamp.geotag.camera.gpsmapcamera.base.mvi

/** Marker for a user action a view model handles. */
interface IUiAction
