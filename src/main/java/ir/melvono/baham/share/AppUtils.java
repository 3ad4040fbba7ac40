package ir.melvono.baham.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * System settings and permissions for the legacy screens.
 */
public class AppUtils {
    /** Processor cores of the device. */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /** A random password for an account made without one: 12 letters and digits, with at least one of each. */
    public static String createPassword() {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String digits = "0123456789";
        String all = letters + digits;
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder password = new StringBuilder();
        password.append(letters.charAt(random.nextInt(letters.length())));
        password.append(digits.charAt(random.nextInt(digits.length())));
        while (password.length() < 12) {
            password.append(all.charAt(random.nextInt(all.length())));
        }
        return password.toString();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The system page of this app's settings (permissions and the like). */
    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
