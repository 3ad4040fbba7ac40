package net.melsafen.jhub.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the vendor billing SDK's dialogs (not the SDK): a message with an OK button. */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static void show(Context context, String message, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }
}
