/*
 * Builds and shows a PromptView aimed at a target view, either from an Activity or from a
 * Fragment. Both paths follow the same order. First a WindowDialogConfig is built from the host
 * window manager and given a colour. Then blank text is padded, the asset typeface is loaded, and
 * the builder chain ends in show(). The held context supplies only resources and assets. The
 * window and the builder host come from each call's Activity or Fragment, so the helper can
 * outlive a single screen.
 */
package ir.melvono.baham.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import prompt.DialogConfig;
import prompt.WindowDialogConfig;

import prompt.PromptView;

import prompt.DialogAnimation;

/**
 * Shows guide prompts (PromptView) with the asset font "font.ttf" and colors from the held context's
 * resources.
 */
public class ActivityHelper {
    /**
     * Used only for ContextCompat colour lookups and the asset manager. The window manager always
     * comes from the per-call Activity or Fragment.
     */
    public Context context;
    public ActivityHelper(Context c) {
        context=c;
    }
    /**
     * The Activity argument supplies both the window manager and the builder host.
     * contentDialogFragment is the view the prompt points at, and callback receives PromptView
     * state changes. There is no guard here, so a finishing or null activity fails directly.
     */
    public void showDialog(Activity view, View contentDialogFragment, String title, String message, PromptView.StateChangeListener callback){
        DialogConfig adc = new WindowDialogConfig(view.getWindowManager());
        adc.setColor(ContextCompat.getColor(context, 2131099819));
        // Only one string is padded per call. An empty message becomes two spaces, and the title
        // is padded only when the message is non-empty. For example, title "" with message ""
        // leaves the title as "".
        if (TextUtils.isEmpty(message))
            message="  ";
        else if (TextUtils.isEmpty(title))
            title="  ";
        // A new Typeface is created from assets on every call and shared by title and message.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        // Auto-dismiss and auto-finish are both off, so the prompt's lifetime is left to
        // PromptView and the callback. The background uses the same colour resource as the config.
        new PromptView.Builder(view).setTarget(contentDialogFragment)
                .setTitle(title)
                .setMessage(message)
                .setTextColor(ContextCompat.getColor(context, 2131099820))
                .setAutoDismiss(false)
                .setTextSize(28.0f)
                .setAutoFinish(false)
                .setConfig(adc)
                .setTitleTypeface(font)
                .setMessageTypeface(font)
                .setAnimation(new DialogAnimation())
                .setBackgroundColor(ContextCompat.getColor(context, 2131099819))
                .setCallback(callback)
                .show();
    }
    /**
     * Same prompt as showDialog, but hosted by a Fragment. Any exception is printed and swallowed,
     * so the caller gets no signal that nothing was shown.
     */
    public void showDialogInFragment(Fragment fragment,View contentDialogFragment, String title, String message,PromptView.StateChangeListener callback){
        try {
            // isAdded is checked first, and getActivity is re-read for each check. A detached
            // fragment silently shows nothing.
            if (fragment.isAdded() && fragment.getActivity() != null && fragment.getActivity().getWindowManager() != null) {
                DialogConfig adc = new WindowDialogConfig(fragment.getActivity().getWindowManager());
            adc.setColor(ContextCompat.getColor(context, 2131099819));
            if (TextUtils.isEmpty(message))
                message = "  ";
            else if (TextUtils.isEmpty(title))
                title = "  ";
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font.ttf");
            // The builder is handed the fragment rather than its activity, while the window config
            // still uses the activity's window manager.
            new PromptView.Builder(fragment).setTarget(contentDialogFragment)
                    .setTitle(title)
                    .setMessage(message)
                    .setAutoDismiss(false)
                    .setAutoFinish(false)
                    .setConfig(adc)
                    .setTextSize(28.0f)
                    .setTitleTypeface(font)
                    .setMessageTypeface(font)
                    .setAnimation(new DialogAnimation())
                    .setTextColor(ContextCompat.getColor(context, 2131099820))
                    .setBackgroundColor(ContextCompat.getColor(context, 2131099819))
                    .setCallback(callback)
                    .show();
                
            }

        }catch (Exception e){e.printStackTrace();}
    }

}
