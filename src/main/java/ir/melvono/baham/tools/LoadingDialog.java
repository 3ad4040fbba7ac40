/*
 * A ProgressDialog that swaps its content for a custom layout with an animation view and a message
 * view. create() returns one that neither back presses nor outside touches can cancel. The message
 * can be set before or after the dialog is created. It is kept in a field and copied into
 * messageView once onCreate has found that view.
 */
package ir.melvono.baham.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.util.lottie.BahamAnimationView;

public class LoadingDialog extends ProgressDialog {
    public String message = null;
    public TextView messageView = null;
    public String animationPath;

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Activity context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Falls back to a string resource when no message has been set.
     */
    public final String getMessage() {
        return (message == null ? getContext().getString(2131952352) : message);
    }

    /**
     * Before onCreate, messageView is null, so the text is only stored, and onCreate applies it
     * later through getMessage.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Any failure while building the layout is printed and swallowed, which can leave a dialog
     * with no content set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if (getWindow() != null) {
                // The transparent window background is applied before super.onCreate, so only the
                // custom layout is visible.
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            super.onCreate(savedInstanceState);
            setContentView(2131558517);
            if (animationPath == null) {
                animationPath = "lottie/loading.json";
            }
            BahamAnimationView animationView = findViewById(R.id.animation_view);
            // The animation is loaded from a raw resource id.
            animationView.setAnimationFromRowRes(2131886100);
            messageView = findViewById(R.id.message_view);
            messageView.setText(getMessage());
        }catch (Exception e){e.printStackTrace();}
    }


}
