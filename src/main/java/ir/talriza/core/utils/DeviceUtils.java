/*
 * Static helpers that read device facts for other code: permission state, display density and real
 * size, locale, orientation, and several device identifiers. getDeviceIdentifier and
 * getWifiMacAddress check their permission through checkPermission and return null when it is not
 * granted. getRealDisplaySize picks its method by API level and falls back to display metrics.
 * ForceOrientation turns a string flag into a constant, with UNDEFINED as the fallback.
 */
package ir.talriza.core.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.anetwork.anlogger.AnLogger;

import ir.talriza.core.utils.reflection.Reflection;

import java.util.Locale;

public class DeviceUtils {
    public static boolean checkPermission(
            @NonNull final Context context,
            @NonNull final String permission) {

        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull((Object) permission);

        // Returns true only for PERMISSION_GRANTED; a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getDisplayDensity(Context applicationContext) {
        return applicationContext.getResources().getDisplayMetrics().densityDpi;
    }

    @Nullable
    static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // A null ID, an empty ID, or one equal to ANDROID_ID_EMULATOR all become null, so callers
        // check a single "no ID" case.
        return (androidId == null || (androidId.isEmpty()) || ANDROID_ID_EMULATOR.equals(androidId)) ?
                null :
                androidId;
    }

    private final static String ANDROID_ID_EMULATOR = "9774d56d682e549c";

    @TargetApi(17)
    public static Point getRealDisplaySize(@NonNull final Context context) {
        Integer width = null;
        Integer height = null;

        // Below API 13 the display is not queried at all, and the display-metrics fallback further
        // down supplies the size.
        if (Build.VERSION.SDK_INT >= 13) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= 17) {
                // use new methods to determine phone size
                Point size = new Point();
                // getRealSize reports the full display size without subtracting window
                // decorations.
                display.getRealSize(size);
                width = size.x;
                height = size.y;
            } else {
                // use reflection to determine phone size
                try {
                    // From API 13 to 16, the getRawWidth and getRawHeight methods are called by
                    // reflection. Any exception is logged and leaves the values null.
                    width = (Integer) new Reflection.ReflectiveMethodCall(display, "getRawWidth").execute();
                    height = (Integer) new Reflection.ReflectiveMethodCall(display, "getRawHeight").execute();
                } catch (Exception e) {
                    AnLogger.log("ADAD_SDK", "Display#getRawWidth/Height failed.", e);
                }
            }
        }

        // Covers three cases: API below 13, a reflection failure, or a null result from either
        // reflective call.
        if (width == null || height == null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        }

        return new Point(width, height);
    }

    static String getDeviceIdentifier(Context context) {
        String deviceId = null;

        if (DeviceUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the telephony service is not queried and the method returns
            // null.
            deviceId = manager.getDeviceId();
        }

        return deviceId;
    }

    public static Locale getLocale(Context applicationContext) {
        return applicationContext.getResources().getConfiguration().locale;
    }

    static String getWifiMacAddress(Context context) {
        String wifiMac = null;

        if (DeviceUtils.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            // The WifiManager is taken from the application context rather than the given context.
            // Without ACCESS_WIFI_STATE the method returns null.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiMac = manager.getConnectionInfo().getMacAddress();
        }

        return wifiMac;
    }

    public static String getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait, landscape and square give "p", "l" and "s". Any other value, such as
        // ORIENTATION_UNDEFINED, gives "u".
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "p";
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "l";
        } else if (orientation == Configuration.ORIENTATION_SQUARE) {
            return "s";
        } else {
            return "u";
        }
    }

    /**
     * Queries a fixed content-provider URI and reads column index 1 of the first row. That happens
     * only when the cursor has more than two columns. A null cursor, an empty result, or two or
     * fewer columns all yield null.
     */
    static String getBazaarUid(Context context) {
        String bazaarApiUri = "content://com.farsitel.bazaar/info/get_uid";

        Cursor cursor = context.getContentResolver().query(Uri.parse(bazaarApiUri),
                null, null, null, null);

        String bazaarUid = null;

        try {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 2) {
                bazaarUid = cursor.getString(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bazaarUid;
    }

    public enum ForceOrientation {
        FORCE_PORTRAIT("portrait"),
        FORCE_LANDSCAPE("landscape"),
        DEVICE_ORIENTATION("device"),
        UNDEFINED("");

        @NonNull
        private final String mKey;

        ForceOrientation(@NonNull final String key) {
            mKey = key;
        }

        @NonNull
        public static ForceOrientation getForceOrientation(@Nullable final String orientationFlag) {
            for (ForceOrientation orientation : ForceOrientation.values()) {
                if (orientation.mKey.equalsIgnoreCase(orientationFlag)) {
                    return orientation;
                }
            }
            return UNDEFINED;
        }
    }
}
