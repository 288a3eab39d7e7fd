/*
 * A MapView subclass that shows the current location on a Google map with one flat marker, and
 * captures map snapshots gated by remote-config distance and time limits. The constructor requests
 * the map asynchronously. onMapReady stores the map, styles it, registers listeners and calls
 * initializeCamera, which waits until onDraw has recorded a non-zero size. setLocation and
 * moveToLocation move the camera and marker once the camera is initialized; until then they queue
 * a delayed locationUpdateMessage on the handler. takeSnapshot sets snapshotInProgress before
 * requesting a capture, snapshotDeliveryTask and snapshotResetTask clear it, and detaching drops
 * all pending handler work.
 */
package timestamp.geotag.camera.gpsmapcamera.view

import androidx.core.content.ContextCompat

import app.address.BitmapCache
import app.address.CheckModeHelper
import app.address.LocationAddressCache
import app.address.MapCameraHelper


import app.callback.SwitchRunnable
import app.callback.TrackerHandler

import remoteconfig.RemoteConfig

import com.google.firebase.crashlytics.FirebaseCrashlytics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.location.Location
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timestamp.geotag.camera.gpsmapcamera.R

class LocationTrackerView(context: Context, attrs: AttributeSet) : MapView(context, attrs), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraMoveListener {
    /**
     * Null until onMapReady runs, so code paths that touch it before camera setup use safe calls.
     */
    private var map: GoogleMap? = null
    /**
     * Copied from width and height in onDraw; initializeCamera refuses to run while either is
     * zero.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Becomes true only after initializeCamera completes without an exception; it gates both
     * moveToLocation and takeSnapshot.
     */
    private var cameraInitialized = false
    /**
     * takeSnapshot returns early unless this is true; onMapReady and clearMap reset it to false.
     */
    var mapReady = false
    /**
     * While true, takeSnapshot ignores new requests; it is cleared by snapshotDeliveryTask or
     * snapshotResetTask.
     */
    private var snapshotInProgress = false
    /**
     * System.nanoTime() of the last requested snapshot; 0 means none yet, which makes the time
     * check pass.
     */
    private var lastSnapshotTime: Long = 0
    /**
     * When true, onMapReady schedules mapReadyMessage after 3000 ms instead of posting
     * DelayedMapRunnable right away.
     */
    var pendingPost = false

    /**
     * Compared against currentLocation for the distance gate in takeSnapshot; null lets the gate
     * pass.
     */
    var lastSnapshotLocation: Location? = null
    /**
     * True while the zoom has been lowered by one level for speed above 10 m/s, so the step out
     * and the step back in each happen once.
     */
    private var speedZoomed = false
    var currentLocation: Location? = null
    /**
     * Created lazily by updateMarker; clearMap nulls it because map.clear() removes the marker
     * from the map.
     */
    private var locationMarker: Marker? = null

    /**
     * Message codes sent to the handler with sendEmptyMessageDelayed.
     */
    val locationUpdateMessage = 2
    val mapReadyMessage = 3

    private val defaultZoom = 15f
    private val mapType = GoogleMap.MAP_TYPE_NORMAL
    /**
     * moveToLocation does nothing while this is false; setLocation always sets it back to true.
     */
    var needsCameraUpdate = true

    private val handler = TrackerHandler(this, Looper.getMainLooper())

    /**
     * Always returns 15 and resets speedZoomed, so any forced zoom discards an earlier speed
     * adjustment.
     */
    private fun getZoomLevel(): Float {
        val baseZoom = defaultZoom
        speedZoomed = false
        return baseZoom
    }

    init {
        val density = getContext().resources.displayMetrics.density

        // getMapAsync leads to onMapReady later; setWillNotDraw(false) makes onDraw run, and
        // onDraw is where the size is recorded and camera setup is retried.
        getMapAsync(this)
        setWillNotDraw(false)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mapReady = false
        map = googleMap
        try {
            // A failure to load the style is swallowed, and the map keeps its default look.
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.camera_map_style))
        } catch (e: Exception) {
        }

        map?.apply {
            // On the first ready call cameraInitialized is still false, so this only schedules
            // locationUpdateMessage after 1000 ms instead of moving the camera.
            setLocation(currentLocation, false)
            setOnCameraMoveStartedListener(this@LocationTrackerView)
            setOnCameraIdleListener(this@LocationTrackerView)
            setOnCameraMoveListener(this@LocationTrackerView)
            setOnCameraMoveCanceledListener(this@LocationTrackerView)
            setOnMapLoadedCallback(MapCallbackWrapper(this@LocationTrackerView, 2))
            this.mapType = this@LocationTrackerView.mapType
        }
        initializeCamera()
        // With a cached last location and no pending post, DelayedMapRunnable is posted at once;
        // otherwise mapReadyMessage is sent after 3000 ms.
        if (!pendingPost && LocationAddressCache.lastLocation != null) {
            handler.post(DelayedMapRunnable(this, 0))
        } else {
            handler.sendEmptyMessageDelayed(mapReadyMessage, 3000)
        }
    }

    override fun onCameraIdle() {
    }

    override fun onCameraMoveStarted(reason: Int) {
    }

    override fun onCameraMove() {
    }

    override fun onCameraMoveCanceled() {
    }

    fun clearMap() {
        map?.clear()
        locationMarker = null
        mapReady = false
        LocationAddressCache.bitmap = null
    }

    /**
     * The first call builds and adds the marker; later calls only move it. If map is still null,
     * the marker stays null and the next call tries again.
     */
    fun updateMarker(location: Location) {
        val marker = locationMarker
        if (marker == null) {
            this.locationMarker = this.map?.let { map ->
                val context = context
                val markerOptions = MarkerOptions().apply {
                    flat(true)
                    anchor(0.5f, 0.5f)
                    // Scaled marker icon, cached across markers
                    val cache = BitmapCache.bitmapCache
                    var bitmap = cache[R.drawable.map_location_marker]
                    // The scaled icon is rebuilt when it is missing from the cache or has been
                    // recycled. decodeResource yields null for vector drawables, so the fallback
                    // renders the drawable into an ARGB bitmap at its intrinsic size.
                    if (bitmap == null || bitmap.isRecycled) {
                        var source: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.map_location_marker)
                        if (source == null) {
                            val drawable = ContextCompat.getDrawable(context, R.drawable.map_location_marker)
                            if (drawable != null) {
                                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                                source = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                                drawable.draw(Canvas(source))
                            }
                        }
                        val matrix = Matrix()
                        // The icon is scaled by 1.6, so a 40x40 source becomes 64x64; source!!
                        // throws if both decoding paths failed.
                        matrix.postScale(1.6f, 1.6f)
                        bitmap = Bitmap.createBitmap(source!!, 0, 0, source.width, source.height, matrix, true)
                        cache[R.drawable.map_location_marker] = bitmap
                    }
                    icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    position(LatLng(location.latitude, location.longitude))
                }
                map.addMarker(markerOptions)
            }
        } else {
            val position = marker.position
            // Exact double comparison: only an identical coordinate skips the position update.
            if (position.latitude == location.latitude && position.longitude == location.longitude) {
                return
            }
            marker.position = LatLng(location.latitude, location.longitude)
        }
    }

    fun initializeCamera() {
        if (cameraInitialized) {
            return
        }
        // postInvalidate requests another draw, and onDraw calls back here once the map exists and
        // the size is known.
        if (map == null || viewWidth == 0 || viewHeight == 0) {
            postInvalidate()
            return
        }

        try {
            try {
                // Enables the my-location button, finds it by its tag and posts SwitchRunnable on
                // its parent; any exception disables the button so camera setup still continues.
                setMyLocationButtonEnabled(true)
                val locationButton = findViewWithTag<View>("GoogleMapMyLocationButton")
                val buttonParent = locationButton.parent as ViewGroup
                buttonParent.post(SwitchRunnable(0, this, buttonParent))
            } catch (e: Exception) {
                e.printStackTrace()
                setMyLocationButtonEnabled(false)
            }

            // Sets the initial zoom of 15 without changing the target.
            MapCameraHelper.moveCameraSafely(map!!, CameraUpdateFactory.zoomTo(getZoomLevel()))

            map!!.cameraPosition
            // Reached only if nothing above threw; on an exception the flag stays false and the
            // next onDraw retries the whole setup.
            cameraInitialized = true

        } catch (e: Exception) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
        }
    }

    fun setLocation(location: Location?, force: Boolean) {
        this.currentLocation = location
        this.needsCameraUpdate = true
        // Passes center = true, so when the camera is not ready a retry is always considered.
        moveToLocation(true, force)
    }

    fun moveToLocation(center: Boolean, force: Boolean) {
        try {
            if (!this.needsCameraUpdate) {
                return;
            }

            val location = this.currentLocation
            if (location != null && cameraInitialized) {
                val latLng = LatLng(location.latitude, location.longitude)
                // Forced moves reset the zoom to 15. Otherwise the zoom is at least 15 and shifts
                // for speed: at zoom 17, a speed of 12 m/s gives 16 and sets speedZoomed; later,
                // at zoom 16 and 3 m/s, it returns to 17 and clears the flag.
                val zoom: Float = if (force) {
                    getZoomLevel()
                } else {
                    val currentZoom = map!!.cameraPosition.zoom
                    val baseZoom = if (currentZoom < defaultZoom) defaultZoom else currentZoom
                    val speed = currentLocation!!.speed
                    if (speed > 10f) {
                        if (!speedZoomed) {
                            val newZoom = baseZoom - 1f
                            speedZoomed = true
                            newZoom
                        } else baseZoom
                    } else if (speedZoomed) {
                        val newZoom = baseZoom + 1f
                        speedZoomed = false
                        newZoom
                    } else baseZoom
                }

                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
                map?.apply {
                    MapCameraHelper.moveCameraSafely(this, cameraUpdate)
                }

                updateMarker(currentLocation!!)
            } else {
                // Keeps at most one locationUpdateMessage pending at a time.
                if (!cameraInitialized || center) {
                    if (!handler.hasMessages(locationUpdateMessage)) {
                        handler.sendEmptyMessageDelayed(locationUpdateMessage, 1000)
                    }
                }
            }
        }catch (e:Exception){
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
        }
    }

    fun setMyLocationButtonEnabled(enabled: Boolean) {
        map?.apply {
            val settings = uiSettings
            settings?.isMyLocationButtonEnabled = enabled
        }
    }

    /**
     * Checks run in order: setup and readiness, a location, no capture in flight with forceUpdate
     * set, then distance, then time. Any failed check returns without calling the callback.
     */
    fun takeSnapshot(forceUpdate: Boolean, callback: GoogleMap.SnapshotReadyCallback) {
        if (!cameraInitialized || !mapReady) {
            return
        }
        val location = currentLocation ?: return


        if (this.snapshotInProgress || !forceUpdate) {
            return
        }
        val lastLocation = this.lastSnapshotLocation

        val minimumDistance = if (lastLocation != null) {
            val lat1 = location.latitude
            val lon1 = location.longitude
            val lat2 = lastLocation.latitude
            val lon2 = lastLocation.longitude

            // Haversine distance with an Earth radius of 6371000 m. The term is clamped to 1
            // before asin to avoid NaN from rounding; a 0.0001° latitude change is about 11.1 m.
            val R = 6371000.0
            val deltaLat = Math.toRadians(lat2 - lat1)
            val deltaLon = Math.toRadians(lon2 - lon1)
            val haversine = Math.sin(deltaLat / 2.0) * Math.sin(deltaLat / 2.0) +
                    Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                    Math.sin(deltaLon / 2.0) * Math.sin(deltaLon / 2.0)
            val angularDistance = 2.0 * Math.asin(Math.sqrt(if (1.0 > haversine) haversine else 1.0))
            val distanceMeters = R * angularDistance

            try {
                // refresh_loc_dis is read once into cachedValueB, where -1 means not loaded and
                // empty means 10. A non-numeric value throws, leaving -1, which then becomes 10
                // and is stored, so it is not read again.
                if (CheckModeHelper.cachedValueB == -1) {
                    val prefValue = RemoteConfig.getString("refresh_loc_dis", "")
                    CheckModeHelper.cachedValueB = if (TextUtils.isEmpty(prefValue)) 10 else prefValue.toInt()
                }
            } catch (_: Exception) {
            }
            var distanceLimit = CheckModeHelper.cachedValueB
            if (distanceLimit == -1) distanceLimit = 10
            CheckModeHelper.cachedValueB = distanceLimit

            distanceMeters >= distanceLimit
        } else {
            true
        }

        if (!minimumDistance) {
            return
        }

        try {
            // refresh_loc_time defaults to 0, meaning no time limit. On a parse failure the cache
            // keeps -1 and only the local value becomes 0, so the read is retried on the next
            // call.
            if (CheckModeHelper.cachedValueC == -1) {
                val prefValue = RemoteConfig.getString("refresh_loc_time", "")
                CheckModeHelper.cachedValueC = if (TextUtils.isEmpty(prefValue)) 0 else prefValue.toInt()
            }
        } catch (_: Exception) {
        }
        var timeLimit = CheckModeHelper.cachedValueC
        if (timeLimit == -1) timeLimit = 0
        val currentTime = System.nanoTime()
        // With a limit of 5 and the last snapshot 3 s ago, elapsedSeconds is 3 and the request is
        // skipped.
        val elapsedSeconds = if (this.lastSnapshotTime == 0L) 0L else TimeUnit.NANOSECONDS.toSeconds(currentTime - this.lastSnapshotTime)
        val isTimeFresh = timeLimit == 0 || this.lastSnapshotTime == 0L || elapsedSeconds >= timeLimit

        if (!isTimeFresh) {
            return
        }
        // With a zero-sized view the callback gets null at once, and no capture is marked in
        // progress.
        if (width <= 0 || height <= 0) {
            callback.onSnapshotReady(null)
            return
        }

        // The in-progress flag and the timestamp are set only when a map exists to capture.
        this.snapshotInProgress = map != null
        this.lastSnapshotTime = if (map != null) System.nanoTime() else 0L

        map?.let { map ->
            val locationCopy = currentLocation!!
            val innerCallback = SnapshotRunnable(this, locationCopy, callback)
            try {
                map.snapshot(innerCallback, null)
            } catch (_: Throwable) {
            }
        }
    }

    // Rounds the snapshot corners, then delivers it on the main thread.
    suspend fun roundedSnapshotTask(trackerView: LocationTrackerView, bitmap: Bitmap, callback: GoogleMap.SnapshotReadyCallback) {
        // An anti-aliased rounded rectangle is drawn first; SRC_IN then keeps bitmap pixels only
        // where that shape was drawn, leaving the corners transparent.
        val cornerRadius = trackerView.resources.getDimension(R.dimen.common_16)

        val roundedBitmap =
            Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(roundedBitmap)
        val paint = Paint(1)
        val bounds = Rect(0, 0, bitmap.width, bitmap.height)

        // Fills the new bitmap with fully transparent pixels before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(
            RectF(bounds),
            cornerRadius,
            cornerRadius,
            paint
        )
        paint.xfermode =
            PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, bounds, bounds, paint)

        // Delivery switches to the main dispatcher, so the callback runs on the UI thread.
        withContext(Dispatchers.Main) {
            snapshotDeliveryTask(trackerView, roundedBitmap, callback)
        }
    }

    suspend fun snapshotDeliveryTask(trackerView: LocationTrackerView, bitmap: Bitmap, callback: GoogleMap.SnapshotReadyCallback) {
        // The flag is cleared before the callback runs, so the callback may start another
        // snapshot; exceptions it throws are only printed.
        trackerView.snapshotInProgress = false

        try {
            callback.onSnapshotReady(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun snapshotResetTask(trackerView: LocationTrackerView) {
        trackerView.snapshotInProgress = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops every queued message and runnable so delayed location or map-ready work cannot run
        // after detach.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Refreshes the recorded size on every draw, which lets a postponed initializeCamera
        // succeed.
        viewWidth = width
        viewHeight = height
        initializeCamera()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // When the view becomes visible after setup, it reapplies the current location without
        // forcing the zoom.
        if (visibility == VISIBLE && cameraInitialized) {
            setLocation(
                currentLocation,
                false
            )
        }
    }

    companion object {
        const val UNSET = 0
    }
}
