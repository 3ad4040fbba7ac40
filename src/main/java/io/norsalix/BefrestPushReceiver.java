/*
 * Base receiver that reads the BROADCAST_TYPE extra of an incoming broadcast and routes it to
 * exactly one callback. Subclasses must implement onPushReceived and may override the other hooks,
 * which do nothing by default. onReceive is final, so subclasses can react to these events but
 * cannot change how they are routed.
 */
package io.norsalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

abstract class BefrestPushReceiver extends BroadcastReceiver {
    static final String ACTION_BEFREST_PUSH = "io.norsalix.ACTION_AD_RECEIVED";
    static final String KEY_TIME_SENT = "KEY_TIME_SENT";

    static final String BROADCAST_TYPE = "BROADCAST_TYPE";
    /**
     * Values of the BROADCAST_TYPE extra; each one selects a single callback in onReceive.
     */
    static final int PUSH = 0;
    static final int UNAUTHORIZED = 1;
    static final int CONNECTION_REFRESHED = 2;
    static final int BEFREST_CONNECTED = 3;


    private static final String TAG = "NORSALIX-BefrestPushRecei";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which falls to the default branch and is only logged.
        int type = intent.getIntExtra(BROADCAST_TYPE, -1);
        NorsalixLog.v(TAG, "Broadcast Received :: type: " + type + "      timeSent:" + intent.getStringExtra(KEY_TIME_SENT));
        switch (type) {
            case PUSH:
                Parcelable[] temp = intent.getParcelableArrayExtra("KEY_MESSAGE_PASSED");
                Ad[] ads = new Ad[temp.length];
                // The extra arrives typed as Parcelable[]; arraycopy checks each element against
                // Ad, so a non-Ad element throws ArrayStoreException.
                System.arraycopy(temp, 0, ads, 0, temp.length);
                onPushReceived(context, ads);
                break;
            case UNAUTHORIZED:
                onAuthorizeProblem(context);
                break;
            case CONNECTION_REFRESHED:
                onConnectionRefreshed(context);
                break;
            case BEFREST_CONNECTED:
                onBefrestConnected(context);
                break;
            default:
                NorsalixLog.e(TAG, "BefrestImpl Internal ERROR! Unknown BefrestImpl Action!!");
        }
    }
    public abstract void onPushReceived(Context context, Ad[] messages);

    public void onConnectionRefreshed(Context context) {}

    public void onBefrestConnected(Context context) {}

    public void onAuthorizeProblem(Context context) {}

    public void onAnomaly(Context context, String description) {}
}
