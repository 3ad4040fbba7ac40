/*
 * Collects a title, a message and per-button texts and listeners through setters before the dialog
 * exists. onCreateDialog builds an AlertDialog from them. onStart attaches the listeners once the
 * buttons are present.
 */
package io;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A title, a message and up to three buttons. A button's listener gets the button view; the dialog
 * stays open until the listener dismisses it.
 */
public class AlertDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = AlertDialogFragment.class.getSimpleName();
    private CharSequence title;
    private CharSequence message;
    /**
     * Keyed by DialogInterface button constants. Calling setButton again with the same key
     * replaces both the text and the listener.
     */
    private final SparseArray<CharSequence> buttonTexts = new SparseArray<>();
    private final SparseArray<View.OnClickListener> buttonListeners = new SparseArray<>();

    public static AlertDialogFragment newInstance() {
        return new AlertDialogFragment();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /** which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
    public void setButton(int which, CharSequence text, View.OnClickListener listener) {
        buttonTexts.put(which, text);
        buttonListeners.put(which, listener);
    }

    /**
     * Using TAG means findFragmentByTag(TAG) finds the shown dialog.
     */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message);
        // A button appears only when text was set for it, so a listener without text gets no
        // button.
        CharSequence positive = buttonTexts.get(DialogInterface.BUTTON_POSITIVE);
        CharSequence negative = buttonTexts.get(DialogInterface.BUTTON_NEGATIVE);
        CharSequence neutral = buttonTexts.get(DialogInterface.BUTTON_NEUTRAL);
        // A null listener still gives the button AlertDialog's default close-on-press handling,
        // until onStart replaces the view's click listener.
        if (positive != null) builder.setPositiveButton(positive, null);
        if (negative != null) builder.setNegativeButton(negative, null);
        if (neutral != null) builder.setNeutralButton(neutral, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listeners are set on the buttons themselves, so a press does not close the dialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        // Without a dialog there are no buttons to wire.
        if (dialog == null) return;
        for (int i = 0; i < buttonListeners.size(); i++) {
            // getButton gives null for a button that was never added, so its listener is skipped.
            View button = dialog.getButton(buttonListeners.keyAt(i));
            if (button != null) button.setOnClickListener(buttonListeners.valueAt(i));
        }
    }
}
