/*
 * Keeps one process-wide location listener and caches the latest fix for callers. The first cached
 * value is the newer of the GPS and network last-known fixes. getInstance builds the singleton
 * lazily with double-checked locking. The constructor seeds the cache through getInitialLocation,
 * which queries each provider with getLocationFromProvider and picks one with pickNewerLocation.
 * It then registers for updates from one provider: GPS when fine-location permission is granted,
 * otherwise the network provider when either location permission is. Each update overwrites the
 * cache. getLastLocation rechecks permissions on every call.
 */
package ir.talriza.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anetwork.anlogger.AnLogger;

import ir.talriza.core.utils.DeviceUtils;
import ir.talriza.core.utils.Preconditions;

import java.math.BigDecimal;

class LocationManagerApiWrapper implements LocationListener {

    /**
     * Declared volatile so a thread that passes the unsynchronized null check in getInstance sees
     * a fully constructed object published by another thread.
     */
    private static volatile LocationManagerApiWrapper instance;

    /**
     * Written by the constructor and by onLocationChanged, and read by getLastLocation. It is null
     * when neither provider had a last-known fix and no update has arrived yet.
     */
    private Location lastLocation;

    /**
     * Only the context from the first call is used, to build the instance. Contexts passed on
     * later calls are ignored.
     */
    public static LocationManagerApiWrapper getInstance(final Context context) {

        if (instance == null) {
            synchronized (LocationManagerApiWrapper.class) {
                // Checked again inside the lock so that two threads that both saw null outside it
                // still create only one instance.
                if (instance == null) {
                    instance = new LocationManagerApiWrapper(context);
                }
            }
        }

        return instance;
    }

    private LocationManagerApiWrapper(final Context context) {

        // A truncation count of 0 with NORMAL awareness returns the fix unrounded, because
        // getInitialLocation rounds only for TRUNCATED.
        lastLocation = getInitialLocation(
                context,
                0,
                LocationAwareness.NORMAL);

        final LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // GPS is tried first because it needs fine permission, while NETWORK accepts fine or
        // coarse. An app holding only coarse permission therefore lands in the network branch.
        // Either way, updates come at most about every 1000 ms and only after a move of 100
        // meters.
        if (ValidLocationProvider.GPS.hasRequiredPermissions(context)) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000,
                    100, // 100 meter
                    this);
        } else if (ValidLocationProvider.NETWORK.hasRequiredPermissions(context)) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    1000,
                    100, // 100 meter
                    this);
        } else {
            AnLogger.log("ADAD_SDK", "GPS or Network permission does not granted");
        }
    }

    /**
     * Returns null whenever neither provider's permission is granted, even if a fix was cached
     * before. Otherwise it returns the cache as is, which may be null or old.
     */
    public Location getLastLocation(final Context context) {

        if (!(ValidLocationProvider.GPS.hasRequiredPermissions(context) ||
                ValidLocationProvider.NETWORK.hasRequiredPermissions(context))) {
            AnLogger.log("ADAD_SDK", "GPS or Network permission does not granted");
            return null;
        }

        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the cache unconditionally, without comparing time or accuracy against the
        // previous fix.
        this.lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        AnLogger.log("ADAD_SDK", "Location status changed, " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        AnLogger.log("ADAD_SDK", "Location provider enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        AnLogger.log("ADAD_SDK", "Location provide disabled");
    }

    /**
     * The LocationManager providers that this class will look for.
     */
    public enum ValidLocationProvider {
        NETWORK(LocationManager.NETWORK_PROVIDER),
        GPS(LocationManager.GPS_PROVIDER);

        @NonNull final String name;

        ValidLocationProvider(@NonNull final String name) {
            this.name = name;
        }

        /**
         * NETWORK accepts either fine or coarse location permission, while GPS accepts fine only.
         * The default branch cannot be reached by the two constants, but the switch still needs a
         * return on every path.
         */
        private boolean hasRequiredPermissions(@NonNull final Context context) {
            switch (this) {
                case NETWORK:
                    return DeviceUtils.checkPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                            DeviceUtils.checkPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                case GPS:
                    return DeviceUtils.checkPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
                default:
                    return false;
            }
        }

        @Override
        public String toString() {
            // Returns the LocationManager provider string, which getLocationFromProvider hands to
            // getLastKnownLocation and puts into its log messages.
            return name;
        }
    }

    @Nullable
    private static Location getInitialLocation(@NonNull Context context,
                                               final int truncToDecimals,
                                               @NonNull LocationAwareness locationAwareness) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(locationAwareness);

        // DISABLED returns before any provider is queried or any permission is checked.
        if (locationAwareness == LocationAwareness.DISABLED) {
            return null;
        }

        Location gpsLocation = getLocationFromProvider(context, ValidLocationProvider.GPS);
        Location networkLocation = getLocationFromProvider(context, ValidLocationProvider.NETWORK);

        if (gpsLocation == null && networkLocation == null) {
            return null;
        }
        Location bestRecentLocation = pickNewerLocation(gpsLocation, networkLocation);

        // Rounding changes the chosen Location object in place rather than a copy.
        if (locationAwareness == LocationAwareness.TRUNCATED) {
            truncateLocation(bestRecentLocation, truncToDecimals);
        }

        return bestRecentLocation;
    }

    @Nullable
    private static Location getLocationFromProvider(@NonNull Context context,
                                                    @NonNull ValidLocationProvider validLocationProvider) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(validLocationProvider);

        Location location = null;

        // Without the provider's permission, LocationManager is never touched and null is
        // returned.
        if (validLocationProvider.hasRequiredPermissions(context)) {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Every failure below is logged and swallowed, so the method returns null instead of
            // throwing. The catch clauses are ordered from specific to general, and the final
            // Exception clause catches whatever the others miss.
            try {
                location = locationManager.getLastKnownLocation(validLocationProvider.toString());
            } catch (SecurityException e) {
                AnLogger.log("ADAD_SDK", "Failed to retrieve location from " +
                        validLocationProvider.toString() +
                        " provider: access appears to be disabled.");
            } catch (IllegalArgumentException | NullPointerException e) {
                AnLogger.log("ADAD_SDK", "Failed to retrieve location: device has no " +
                        validLocationProvider.toString() + " location provider.");
            } catch (Exception e) {
                AnLogger.log("ADAD_SDK", "Unknown error occurred when getLocationFromProvider, " +
                        (e.getMessage() != null ? e.getMessage() : ""));
            }
        } else {
            AnLogger.log("ADAD_SDK", "GPS or Network permission does not granted");
        }

        return location;
    }

    @Nullable
    private static Location pickNewerLocation(@Nullable Location gpsLocation,
                                              @Nullable Location networkLocation) {
        if (gpsLocation == null) {
            return networkLocation;
        } else if (networkLocation == null) {
            return gpsLocation;
        }

        // The comparison is strict, so equal timestamps favour the network fix. For example, GPS
        // time 5000 and network time 5000 return the network location.
        return gpsLocation.getTime() > networkLocation.getTime() ?
                gpsLocation :
                networkLocation;
    }

    private static void truncateLocation(@Nullable Location originalLocation,
                                         int decimalsToTruncateTo) {
        // A null location or a negative digit count leaves the input unchanged.
        if (originalLocation == null || decimalsToTruncateTo < 0) {
            return;
        }

        // BigDecimal.valueOf works from the double's decimal string, and ROUND_HALF_DOWN sends
        // exact ties toward zero. With 3 digits, 35.6895 becomes 35.689, while 35.68951 becomes
        // 35.690.
        originalLocation.setLatitude(
                BigDecimal.valueOf(originalLocation.getLatitude())
                        .setScale(decimalsToTruncateTo, BigDecimal.ROUND_HALF_DOWN)
                        .doubleValue());

        originalLocation.setLongitude(
                BigDecimal.valueOf(originalLocation.getLongitude())
                        .setScale(decimalsToTruncateTo, BigDecimal.ROUND_HALF_DOWN)
                        .doubleValue());
    }
}
