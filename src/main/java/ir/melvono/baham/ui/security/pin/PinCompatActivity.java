/*
 * Base activity that reports pause, resume and user-interaction events to one static LockCallbacks
 * listener shared by every subclass, and finishes itself when AppLockActivity.ACTION_CANCELLED is
 * broadcast locally. It also runs a ShakeDetector on the accelerometer. onCreate registers the
 * receiver and the detector, onResume arms the detector, onPause dismisses its sheet, and
 * onDestroy unregisters both.
 */
package ir.melvono.baham.ui.security.pin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.preferences.BadgeUtils;
import ir.melvono.baham.ui.security.pin.managers.AppLockActivity;

import ui.report.ReportErrorDialogFragment;

import app.helpers.ShakeDetector;

import app.security.LockCallbacks;

public abstract class PinCompatActivity extends AppCompatActivity implements SensorEventListener {
/**
 * Static, so one setLifecycleListener or clearLifecycleListener call affects all open subclass
 * instances at once.
 */
private static LockCallbacks lifecycleListener;
       private BadgeUtils preferences;
    private SensorManager sensorManager;
    /**
     * Becomes true only when an accelerometer exists and the detector was registered for it.
     */
    public boolean sensorActive=false;
    private ShakeDetector shakeDetector;
    public static void setLifecycleListener(LockCallbacks listener) {
        if(lifecycleListener!=null)
            lifecycleListener=null;
        lifecycleListener = listener;
    }
    public static void clearLifecycleListener() {
        lifecycleListener=null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed registration is only logged, so the activity still opens without the cancel
        // hook.
        try {
            IntentFilter filter = new IntentFilter(AppLockActivity.ACTION_CANCELLED);
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (preferences == null)
           preferences = new BadgeUtils(this);


        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The detector gets a lambda returning this activity. It is built whenever a
            // SensorManager exists, even without an accelerometer, so arm and dismissSheet still
            // run then.
            shakeDetector = new ShakeDetector(() -> this);
            if (accelerometer != null) {
                sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                sensorActive = true;
            }
        }
    }
    @Override
    protected void onDestroy() {
        try {
            // If super.onDestroy throws, the receiver stays registered and the exception is only
            // logged.
            super.onDestroy();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregistering here stops the sensor service from holding the detector once the activity
        // is gone.
        if (sensorManager != null && shakeDetector != null) {
            sensorManager.unregisterListener(shakeDetector);
        }
        try {
            if(screenshotSheet!=null)
                screenshotSheet.dismiss();
        }
        catch (Exception e)
        {e.printStackTrace();
        }
    }
    /**
     * Each instance whose registration in onCreate succeeded finishes when the cancel broadcast
     * arrives, whatever the intent carries.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    @Override
    protected void onPause() {
        try {
            // The listener is called before super.onPause, so an exception from it also skips
            // super.onPause and is only logged.
            if (lifecycleListener != null)
                lifecycleListener.onActivityPaused(this);
             super.onPause();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(screenshotSheet!=null)
                screenshotSheet.dismiss();
        }
        catch (Exception e)
        {e.printStackTrace();}
        // Shakes during pause are ignored; on resume the detector opens developer options or the
        // screenshot report sheet.
        if(shakeDetector!=null)
            shakeDetector.dismissSheet();
    }
    @Override
    protected void onResume() {
        try {
            // Same order as onPause: an exception from the listener skips super.onResume.
            if (lifecycleListener != null)
                lifecycleListener.onActivityResumed(this);
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arming after resume pairs with dismissSheet in onPause.
        if(shakeDetector!=null)
            shakeDetector.arm();
    }
    private     ReportErrorDialogFragment screenshotSheet;
    @Override
    public void onUserInteraction() {
        try {
            // Fires for each key, touch or trackball event sent to this activity, before the
            // framework's default handling.
            if (lifecycleListener != null)
                lifecycleListener.onUserInteracted(this);
            super.onUserInteraction();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Passes sensor events straight to the shake detector.
        shakeDetector.onSensorChanged(event);
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
