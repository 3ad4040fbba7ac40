/*
 * Streams location states as a Flow. It checks the fine-location permission and whether the
 * network or GPS provider is on, emits Searching, and then emits Find for each fused-provider fix,
 * saving every fix through BadgeUtils. An optional timeout, or any exception during setup, falls
 * back to the saved location, or to Error if none is saved, and then closes the flow. The
 * callback, timeout job and received flag are instance fields, so each execute call overwrites the
 * ones left by the previous call. When collection ends, awaitClose releases them.
 */
package app.chat.privacy

import adapter.LocationState
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import app.paging.adapter.BaseUseCase
import app.permission.PermissionHelper
import app.preferences.BadgeUtils
import app.ui.viewext.toLatLng
import com.esafirm.imagepicker.helper.permission.Permission
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import ir.melvono.baham.model.LatLng
import ir.melvono.baham.util.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

class PreciseLocationFetcher(
    private val timeoutMillis: Long?
) : BaseUseCase<Unit, Flow<LocationState>>() {
    /**
     * Kept as a field so that both stopLocationUpdates and awaitClose can unregister the same
     * callback instance from the client.
     */
    private var locationCallback: LocationCallback? = null
    var cancellationSource: CancellationTokenSource? = null
    private val fusedClientLazy = lazy { createFusedClient() }
    private var timeoutJob: Job? = null
    /**
     * The location callback sets this flag and the timeout job reads it. It is reset at the start
     * of each execute call.
     */
    private var locationReceived = false
    private val permission = Permission.FINE_LOCATION
    private fun createFusedClient(): FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(Application.getInstance())

    // ============================
    // Cancel Updates
    // ============================
    fun stopLocationUpdates() {
        // This unregisters the callback and cancels the token but does not close the flow, so a
        // collector stays suspended in awaitClose until it cancels.
        locationCallback?.let {
            fusedClientLazy.value.removeLocationUpdates(it)
        }
        cancellationSource?.cancel()
    }

    /**
     * channelFlow is needed because states are sent from the main-looper callback and from a
     * separate coroutine. trySend never suspends, and a failed send is ignored.
     */
    override suspend fun execute(request: Unit): Flow<LocationState> = channelFlow {
        cancellationSource = CancellationTokenSource()
        locationReceived = false
        try {
            // The permission and provider checks each emit a single state and end the flow before
            // any update is requested.
            if (!hasLocationPermission()) {
                trySend(LocationState.NeedPermission)
                close()
                return@channelFlow
            }
            if (!isLocationProviderEnabled()) {
                trySend(LocationState.NeedTurnOnGps)
                close()
                return@channelFlow
            }
            trySend(LocationState.Searching)
            // Setup timeout job
            timeoutMillis?.let { timeout ->
                timeoutJob = CoroutineScope(Dispatchers.Default).launch {
                    delay(timeout)
                    if (!locationReceived) {
                        Log.w(
                            "PreciseUserLocation",
                            "Location timeout after ${timeout}ms, using last saved location"
                        )
                        val lastLng = getLastLatLng()
                        if (lastLng != null) {
                            trySend(LocationState.Find(lastLng))
                        } else {
                            Log.e("PreciseUserLocation", "No saved location available")
                            trySend(LocationState.Error)
                        }
                        close()
                    }
                }
            }
            // Fixes may arrive as often as every 5 s, but only after the device has moved at least
            // 1 m.
            val locationRequest = LocationRequest.create().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 10_000
                fastestInterval = 5_000
                smallestDisplacement = 1f
            }
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    locationReceived = true
                    timeoutJob?.cancel()
                    // lastLocation can be null. In that case nothing is emitted, yet
                    // locationReceived is already true and the timeout is cancelled.
                    val loc = locationResult.lastLocation
                    val accuracy = loc?.accuracy
                    val latitude = loc?.latitude
                    val longitude = loc?.longitude
                    Log.i("PreciseUserLocation","accuracy : $accuracy latitude :  $latitude longitude : $longitude")
                    loc?.let {
                        val latLng = LatLng(loc.latitude, loc.longitude)
                        // Saving each fix gives later timeouts and errors a recent location to
                        // fall back on.
                        BadgeUtils.setLastLocation(Application.getInstance(), loc)
                        trySend(LocationState.Find(latLng))
                    }
                }
            }
            fusedClientLazy.value.requestLocationUpdates(
                locationRequest, locationCallback!!, Looper.getMainLooper()
            )
        } catch (e: Exception) {
            Log.e("PreciseUserLocation", "Error getting location", e)
            timeoutJob?.cancel()
            // Try to use last saved location as fallback
            val lastLng = getLastLatLng()
            if (lastLng != null) {
                Log.i("PreciseUserLocation", "Using saved location due to error")
                trySend(LocationState.Find(lastLng))
            } else {
                trySend(LocationState.Error)
            }
            close()
            return@channelFlow
        }
        // This suspends until the collector cancels or close() is called, then cancels the timeout
        // and releases the callback and the token.
        awaitClose {
            timeoutJob?.cancel()
            locationCallback?.let {
                fusedClientLazy.value.removeLocationUpdates(it)
            }
            cancellationSource?.cancel()
        }
    }
    private fun getLastLatLng(): LatLng? {
        val loc = BadgeUtils.getLastLocation(Application.getInstance())
        return loc?.toLatLng()
    }
    // ============================
    // Permission Check
    // ============================
    private fun hasLocationPermission(): Boolean {
        return PermissionHelper.hasPermission(Application.getInstance(), permission)
    }

    private fun isLocationProviderEnabled(): Boolean {
        val lm = Application.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider counts as enabled if either the network provider or the GPS provider is on.
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
