package ir.melvono.baham.interfaces;

import android.location.Location;

/**
 * The answer of the location dialog: the location and city name chosen, or a cancel.
 */
public interface LocationManagerResult {
    void onResult(Location location, String city);

    void onCancel();
}
