/*
 * Turns incoming send-status broadcasts (cancel, error, retry, start, progress) into one broadcast
 * with action MESSAGE_UPLOAD, delivered only inside this app's package. Each forwarded broadcast
 * carries an "actionType" string, plus the "image" and "message" extras when they are non-empty.
 * Error adds "showRetry" and progress adds "progress" and "type". Unmatched actions send nothing,
 * and any exception ends the call silently.
 */
package ir.melvono.baham.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ir.melvono.baham.util.Application;

public class FileProgressReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
        Intent x=new Intent();
        x.setAction("ir.melvono.baham.action.MESSAGE_UPLOAD");
        // Setting the package limits delivery to receivers in this app.
        x.setPackage(Application.getInstance().getPackageName());
        String i=null,m=null;
        i=intent.getStringExtra("image");
        m=intent.getStringExtra("message");
        // Null or empty values are left out, so a listener finds these extras absent rather than
        // empty.
        if(!TextUtils.isEmpty(i))x.putExtra("image",i);
        if(!TextUtils.isEmpty(m))x.putExtra("message",m);
        // Stays -1 for any unmatched action, which no case below handles, so nothing is broadcast.
        int action=-1;
        // A null action makes this String switch throw, and the outer catch swallows it.
        switch (intent.getAction()) {
            case "ir.melvono.baham.SEND_CANCEL":
                action=0;
                break;
            case "ir.melvono.baham.SEND_ERROR":
                action=1;
                break;
            case "ir.melvono.baham.SEND_RETRY":
                action=2;
                break;
            case "ir.melvono.baham.SEND_START":
                action=3;
                break;
            case "ir.melvono.baham.SEND_PROGRESS":
                action=4;
                break;
        }
        switch (action){
            case 0:
                x.putExtra("actionType","cancel");
                context.sendBroadcast(x);
                break;
            case 1:
                x.putExtra("actionType","error");
                // Defaults to false when the sender did not set it.
                x.putExtra("showRetry",intent.getBooleanExtra("showRetry",false));
                context.sendBroadcast(x);
                break;
            case 2:
                x.putExtra("actionType","retry");
                context.sendBroadcast(x);
                break;
            case 3:
                x.putExtra("actionType","start");
                context.sendBroadcast(x);
                break;
            case 4:
                x.putExtra("actionType","progress");
                x.putExtra("progress",intent.getStringExtra("progress"));
                x.putExtra("type",intent.getStringExtra("type"));
                context.sendBroadcast(x);
                break;
        }
    }catch (Exception e){}
    }
}
