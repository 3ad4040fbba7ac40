/*
 * Finds the device's location and turns it into a city name for the host activity, reporting each
 * outcome through the locationActions callbacks. init checks the fine-location permission and
 * whether GPS or network is enabled, and only then creates the fused client and sets ready;
 * startLocationUpdates and fetchLastLocation just call init while ready is false. Once ready,
 * updates are requested from the GPS, network and passive providers while the fused last location
 * is fetched; each fix goes through resolveCity, and findLastKnownLocation falls back to the
 * providers' cached fixes. A receiver for provider changes reruns init and the update requests
 * until stopLocationUpdates removes the listeners and unregisters it.
 */
package ir.melvono.baham.location;

import app.helpers.Logger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import ir.melvono.baham.R;
import ir.melvono.baham.tools.mRuntimePermission;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AppLocationManager implements LocationListener {
    private locationActions callbacks;
    private Activity activity;
    private boolean ready = false;
    private boolean permissionRequested = false;
    private LocationManager locationManager;
    /**
     * Set once a cached fix from findLastKnownLocation is handed to resolveCity; from then on a
     * fix with no locality reports onLastLocationIsEmpty instead of searching cached fixes again,
     * which keeps resolveCity and findLastKnownLocation from calling each other without end. It is
     * never cleared.
     */
    boolean lastLocationUsed = false;
    private AlertDialog gpsDialog;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private View progressView;
    /**
     * One listener object per provider, so each registration can be removed on its own in
     * stopLocationUpdates.
     */
    private LocationUpdateListener gpsListener = new LocationUpdateListener();
    private LocationUpdateListener networkListener = new LocationUpdateListener();
    private LocationUpdateListener passiveListener = new LocationUpdateListener();
    AppLocationManager(Activity activity, View progressView, locationActions cb) {
        this.activity = activity;
        this.progressView = progressView;
        callbacks = cb;
        // Registered before init, so toggling providers in the settings screen reruns init; it
        // stays registered until stopLocationUpdates.
        activity.registerReceiver(gpsStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // Built once and reused; it cannot be cancelled, so the user must either open the location
        // settings or close the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.turnOnGPS)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (di, i) -> openLocationSettings(activity, di, i))
                .setNegativeButton(R.string.no, (di, i) -> cancelAndFinish(activity, di, i));
        gpsDialog = builder.create();
        init();

    }
    private static void openLocationSettings(Activity activity, DialogInterface di, int i) {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }
    /**
     * Declining ends the host activity rather than leaving it without any location provider.
     */
    private static void cancelAndFinish(Activity activity, DialogInterface di, int i) {
        activity.finish();
        di.cancel();
    }

    /**
     * Recomputes readiness from scratch on each call. Without permission it returns with ready
     * false and no callback; with permission but GPS and network both off it shows the dialog;
     * otherwise it creates the fused client, sets ready and calls everythingIsOk.
     */
    public void init() {
        progressView.setVisibility(View.INVISIBLE);
        ready=false;
        if (hasLocationPermission()) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) showGpsDialog();
            else {
                mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
                ready = true;
                 callbacks.everythingIsOk();
            }

        }
    }

    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        // When not ready this only reruns init; the fetch itself is not retried afterwards.
        if (ready) {
            Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
            // A failed task is only logged, so no callback reaches the caller in that case.
            locationResult.addOnSuccessListener(location -> handleLocation(location)).addOnFailureListener(activity, AppLocationManager::logError);

        } else init();
    }

    /**
     * A null result means the fused provider has no cached fix, so the per-provider caches are
     * tried instead.
     */
    private void handleLocation(Location location) {

        if (location != null) {
            resolveCity(location);
        } else {
            findLastKnownLocation();
        }
    }

    private static void logError(Exception e) {
        Logger.log(e.getMessage());
    }

    @SuppressLint("MissingPermission")
    private void findLastKnownLocation() {
        // getBestLastKnownLocation only looks at enabled providers, so GPS and network are then
        // queried by name; any exception from those queries is printed and leaves location null.
        Location location = getBestLastKnownLocation();
        if (location == null) {
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null)
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (location != null) {
            lastLocationUsed = true;
            resolveCity(location);
        } else {
            // No cached fix from any source; live fixes from the registered listeners may still
            // arrive later.
            callbacks.onLastLocationIsEmpty();
        }
    }

    /**
     * Geocoder.getFromLocation blocks on a network lookup and runs on the calling thread here. An
     * empty address list or an IOException reports onLocationFindError to callbacks.
     */
    private void resolveCity(Location location) {
        if (location != null) {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            try {
                // Asks for at most one address and uses only its locality as the city.
                List<Address> listAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if ((null != listAddresses) && (listAddresses.size() > 0)) {
                    String state = listAddresses.get(0).getLocality();
                    if (state != null) {
                        callbacks.onFindCity(location, state);
                    } else {
                        // For example, a live fix with no locality sets off findLastKnownLocation;
                        // if that cached fix also lacks a locality, lastLocationUsed is now true
                        // and onLastLocationIsEmpty ends the chain.
                        if (lastLocationUsed) callbacks.onLastLocationIsEmpty();
                        else
                            findLastKnownLocation();
                    }
                } else {
                    callbacks.onLocationFindError();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                callbacks.onLocationFindError();
            }
        }
    }

    @SuppressLint("MissingPermission")
    void startLocationUpdates(boolean progressVisible) {
        if (ready) {

            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0, gpsListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 0, networkListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1, 0, passiveListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The cached fix is fetched right after registering, so a city can appear before the
            // first live update; the progress view is hidden again by the first live fix.
            fetchLastLocation();
            if (progressVisible)
                progressView.setVisibility(View.VISIBLE);
        } else init();
    }

    /**
     * Below API 23 it returns true without checking. The permission request is raised at most once
     * per instance, with code 500, the code LocationManagementDialog checks in
     * onRequestPermissionsResult; later calls just return false.
     */
    private boolean hasLocationPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (!mRuntimePermission.checkSelfPermission(activity, perms)) {
                if (!permissionRequested) {
                    permissionRequested = true;
                    mRuntimePermission.RequestPermission(activity, perms, activity.getString(R.string.LocationAccessNeed), 500);
                }
                return false;
            }
            return true;
        }
        return true;
    }

    private void showGpsDialog() {
        if (!gpsDialog.isShowing()) gpsDialog.show();
    }

    /**
     * With providers still off, init shows the GPS dialog and startLocationUpdates only calls init
     * again, which leaves the already visible dialog as it is.
     */
    private BroadcastReceiver gpsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            init();
            startLocationUpdates(false);
        }
    };

    /**
     * Removal errors, such as locationManager still being null because permission was never held,
     * are ignored so the receiver is still unregistered.
     */
    void stopLocationUpdates() {
        try {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(passiveListener);
        } catch (Exception ch) {
        }
        activity.unregisterReceiver(gpsStateReceiver);
    }

    /**
     * Same handling as LocationUpdateListener, but without hiding the progress view.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            resolveCity(location);
        } else {
            callbacks.onLocationFindError();
        }
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    // Returns the first non-null last known location, scanning enabled providers from the end of the list.
    @SuppressLint("MissingPermission")
    private Location getBestLastKnownLocation() {
        Location bestResult = null;

        // The order is the one LocationManager lists providers in, not fix age or accuracy; an
        // empty list gives null.
        List<String> matchingProviders = locationManager.getProviders(true);
        int i = matchingProviders.size() - 1;
        while (i >= 0) {
            Location location = locationManager.getLastKnownLocation(matchingProviders.get(i));
            if (location != null) return location;
            i--;
        }
        return bestResult;
    }

    /**
     * everythingIsOk fires on every successful init, including reruns from the provider receiver
     * and from refreshes.
     */
    public interface locationActions {
        void onLocationFindError();
        void onFindCity(Location loc, String cityName);
        void onLastLocationIsEmpty();
        void everythingIsOk();
    }

    /**
     * Every resolved fix calls onFindCity, so a city shown from one provider is replaced when
     * another provider's fix resolves to a different locality.
     */
    private class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if(location==null)callbacks.onLocationFindError();
            else{
                progressView.setVisibility(View.INVISIBLE);
                resolveCity(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    }
}
