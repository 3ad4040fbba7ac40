package ir.melvono.baham.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Run-time permissions of the legacy screens.
 */
public class mRuntimePermission {

    /** True when every one of the permissions is granted. */
    public static boolean checkSelfPermission(Context context, String[] permissions) {
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * Asks for the permissions; when the system says the user should be told why, the reason is
     * shown first and the request follows its OK button.
     */
    public static void RequestPermission(Activity activity, String[] permissions, String reason, int requestCode) {
        boolean explain = false;
        for (String p : permissions)
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        if (explain) {
            new AlertDialog.Builder(activity)
                    .setMessage(reason)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
