package timestamp.geotag.camera.gpsmapcamera.base.mvi

/** Marker for a screen state a view model holds. */
interface IUiState
