/*
 * Runs as a started, unbound service that collects location fixes from two sources: the fused
 * provider through a callback object, and the platform LocationManager for GPS with network as a
 * fallback. Every fix is funnelled into handleLocation. Each start command runs
 * startLocationUpdates on an IO coroutine under a mutex, which registers the listeners and then
 * pulls a last known fix. While a cached location exists, handleLocation throttles fixes through
 * the shared ThrottleState, then passes them to LocationAddressCache with the service locale.
 * onDestroy and the post-start destroyed check both undo registrations, and the volatile fields
 * are shared between the IO coroutine and main-thread callbacks.
 */
package timestamp.geotag.camera.gpsmapcamera.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.address.GpsState
import app.address.LocationAddressCache
import app.address.ThrottleState
import app.util.callbacks.FirebaseCallbacks
import app.util.callbacks.ServiceLocationCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import language.LanguageUtil
import java.util.Locale

class LocationService : Service(), LocationListener {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later start commands can
     * still launch; onDestroy cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serializes start commands so two overlapping onStartCommand calls cannot both see a null
     * callback and register twice.
     */
    private val mutex: Mutex = Mutex()
    /**
     * Set first thing in onDestroy; the start coroutine checks it before and after registering, so
     * a start that races a destroy removes what it just added.
     */
    @Volatile private var destroyed = false
    @Volatile private var locationCallback: ServiceLocationCallback? = null
    @Volatile private var fusedLocationClient: FusedLocationProviderClient? = null
    @Volatile private var locationManager: LocationManager? = null
    /**
     * Guards the network-provider registration in requestLastKnownLocation so it is made at most
     * once until onDestroy resets it.
     */
    @Volatile private var networkRequested = false

    /**
     * Built lazily from a fixed language tag and handed to LocationAddressCache with every
     * accepted fix.
     */
    val locale: Locale by lazy {
        Locale.forLanguageTag("gdp")
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context through LanguageUtil before the service uses any resources.
        super.attachBaseContext(LanguageUtil.applyLocale(newBase))
    }

    companion object {
        const val initialFlag = 0
        /**
         * Registers every source the service listens to; MissingPermission is suppressed because
         * each branch re-checks fine-location permission itself. The fused part runs only while
         * locationCallback is null, so repeat starts reuse the first registration, while the GPS
         * registration and last-known lookup run on every call.
         */
        @SuppressLint("MissingPermission")
        fun startLocationUpdates(service: LocationService) {
            if (service.hasLocationPermission()) {
                if (service.locationCallback == null) {
                    service.locationCallback = ServiceLocationCallback(service)

                    if (service.fusedLocationClient == null) {
                        service.fusedLocationClient =
                            LocationServices.getFusedLocationProviderClient(service.applicationContext)
                    }

                    // One-second interval and fastest interval at high accuracy; updates are
                    // delivered on the main looper even though this runs on an IO thread.
                    val locationRequest = LocationRequest.create().also {
                        it.interval = 1000L
                        it.fastestInterval = 1000L
                        it.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    }

                    // Failures of the fused request go to a FirebaseCallbacks listener instead of
                    // throwing here.
                    service.fusedLocationClient!!
                        .requestLocationUpdates(
                            locationRequest,
                            service.locationCallback!!,
                            Looper.getMainLooper()
                        )
                        .addOnFailureListener(FirebaseCallbacks())

                    // Records in the shared GpsState when fused updates were started.
                    GpsState.lastCheckMillis = System.currentTimeMillis()
                }

                // Requests the fused last location, but the attached success listener ignores the
                // result; any exception or missing permission yields null and skips it.
                val locationTask: Task<Location>? =
                    try {
                        if (service.hasLocationPermission()) {
                            service.fusedLocationClient?.lastLocation
                        } else {
                            null
                        }
                    } catch (_: Exception) {
                        null
                    }

                if (locationTask != null) {
                    val successCallback: (Location?) -> Unit = { }
                    locationTask.addOnSuccessListener(successCallback)
                }
            }

            if (service.hasLocationPermission()) {
                if (service.locationManager == null) {
                    service.locationManager =
                        service.getSystemService("location") as LocationManager?
                }

                try {
                    // GPS updates at most once per second and only after at least one metre of
                    // movement, with this service as the listener; exceptions from the manager are
                    // swallowed.
                    service.locationManager?.let { manager ->
                        manager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            1000L,
                            1f,
                            service,
                            Looper.getMainLooper()
                        )
                    }
                } catch (_: Exception) {
                }

                // Pulls a cached fix immediately so the first result does not have to wait for a
                // new update.
                service.requestLastKnownLocation()
            }
        }
    }

    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Prefers the GPS last known fix. If there is none, it registers network updates once, guarded
     * by networkRequested, and falls back to the network last known fix. A still-null result
     * reaches handleLocation, which ignores it, and all exceptions are swallowed.
     */
    @SuppressLint("MissingPermission")
    fun requestLastKnownLocation() {
        try {
            if (hasLocationPermission()) {
                var location = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)

                if (location == null) {
                    if (!networkRequested && hasLocationPermission()) {
                        if (!networkRequested) {
                            networkRequested = true
                            if (locationManager == null) {
                                locationManager = getSystemService("location") as LocationManager?
                            }
                            locationManager?.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                1000L,
                                1f,
                                this@LocationService,
                                Looper.getMainLooper()
                            )
                        }
                    }
                    location = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }

                handleLocation(location)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Drops null fixes. With no cached location the fix goes straight to LocationAddressCache;
     * otherwise the shared ThrottleState decides.
     */
    fun handleLocation(location: Location?) {
        location?.let {
            // While a location is cached, hold updates back until five have arrived over more than seven seconds.
            val lastKnownLocation = LocationAddressCache.lastLocation
            // Locked on the ThrottleState class because fixes arrive from both fused and
            // LocationManager callbacks, and the instance is created here on first use.
            if (lastKnownLocation != null) synchronized(ThrottleState::class.java) {
                val throttle = ThrottleState.instance ?: ThrottleState().also { ThrottleState.instance = it }
                throttle.lastTime = SystemClock.elapsedRealtime()
                val locations = throttle.listeners
                // A count of 2 marks the throttle as open: the list is emptied and every fix from
                // then on passes.
                if (throttle.count == 2) {
                    locations.clear()
                } else {
                    locations.add(location)
                    // Example: a fifth collected fix at lastTime - startTime = 8000 ms opens the
                    // throttle and is forwarded in the same call; at 6000 ms it is held and
                    // collection continues.
                    if (locations.size >= 5 && throttle.lastTime - throttle.startTime > 7000) {
                        locations.clear()
                        throttle.count = 2
                    }
                }
                if (throttle.count != 2) {
                    // Returns from handleLocation itself, since let is inline, so held fixes never
                    // reach the cache.
                    return
                }
            }

            LocationAddressCache.onLocationChanged(
                this@LocationService,
                location,
                locale
            )
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Removes the fused callback and the LocationManager listener and clears state so a later
     * start would register again; cancelling the scope stops any pending start coroutine.
     */
    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
        fusedLocationClient?.let { client ->
            locationCallback?.let { callback -> client.removeLocationUpdates(callback) }
            locationCallback = null
        }
        locationManager?.removeUpdates(this@LocationService)
        networkRequested = false
        scope.cancel()
    }

    override fun onLocationChanged(location: Location) {
        handleLocation(location)
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    /**
     * Returns START_STICKY so the system recreates the service after killing it; registration runs
     * off the main thread and exceptions inside the coroutine are dropped.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        scope.launch {
           try {
               mutex.lock()
               try {
                   if (!destroyed) {
                       startLocationUpdates(this@LocationService)
                       // onDestroy may have run while startLocationUpdates was registering, so its
                       // registrations are undone here and no listener outlives the service.
                       if (destroyed) {
                           fusedLocationClient?.let { client ->
                               locationCallback?.let { callback -> client.removeLocationUpdates(callback) }
                               locationCallback = null
                           }
                           locationManager?.removeUpdates(this@LocationService)
                           networkRequested = false
                       }
                   }
               } finally {
                   mutex.unlock()
               }
           }catch (_: Exception){}
        }
        return START_STICKY
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    class ServiceStarter {
        companion object {
            /**
             * Starts the service, printing the exception instead of throwing if the platform
             * refuses the start.
             */
            fun start(context: Context) {
                try {
                    context.startService(Intent(context, LocationService::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
