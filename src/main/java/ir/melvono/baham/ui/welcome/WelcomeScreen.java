/*
 * Hosts the welcome flow in one activity. onCreate asks for the notification permission and
 * ignores the answer. It also registers a local receiver for the "baham_login" broadcast, which
 * opens MainActivity, and places a WelcomeFragment built from a default WelcomeRequest into the
 * layout's webView container. Permission results for the phone page come back here under request
 * code 500. The back button is disabled, and the receiver is removed in onDestroy.
 */
package ir.melvono.baham.ui.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.esafirm.imagepicker.helper.permission.Permission;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.main.MainActivity;

import kotlin.Unit;

import app.helpers.AppHelper;
import app.permission.PermissionHelper;
import app.permission.RequestPermissionHelper;

import ir.melvono.baham.ui.welcome.states.WelcomeRequest;

public class WelcomeScreen extends AppCompatActivity {


    /**
     * Any local "baham_login" broadcast starts MainActivity with a null argument; this screen is
     * not finished here.
     */
    private BroadcastReceiver loginReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.Companion.start(WelcomeScreen.this,null);
        }
    };
    private RequestPermissionHelper notificationPermission=PermissionHelper.INSTANCE.createActivityLauncher(this, Permission.NOTIFICATION);
    /**
     * The notification permission outcome is discarded; returning Unit satisfies the Kotlin
     * function type that the launcher expects.
     */
    private static Unit onPermissionResult(Boolean aBoolean) {
        return Unit.INSTANCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationPermission.requestPermissions(permission -> onPermissionResult((Boolean) permission));
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent
        // in-process through it reach loginReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,new IntentFilter("baham_login"));
        setContentView(R.layout.activity_main_new);
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        welcomeFragment.setArguments(new WelcomeRequest().toBundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.webView, welcomeFragment).commit();

    }

    /**
     * The phone page's permissions (request 500, asked by WelcomeFragment on reaching the page): all granted,
     * the device gets its id; a denial is told and closes the app, as the intro's SliderMain did.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored, and so is an empty result array, which is what an
        // interrupted request delivers.
        if (requestCode != 500 || grantResults.length == 0) return;
        // A single denied entry ends the activity; the device id is fetched only when every entry
        // is granted.
        for (int res : grantResults)
            if (res != PackageManager.PERMISSION_GRANTED) {
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.AccessDeny));
                finish();
                return;
            }
        AppHelper.fetchDeviceId(this);
    }

    /**
     * The body is empty and does not call super, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onDestroy() {
        // Unregistering is guarded so that an exception from it still lets super.onDestroy run.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }catch (Exception ignore){}
        super.onDestroy();
    }
}
