/*
 * A dialog that replaces the stock AlertDialog layout with its own: setButton, setTitle and
 * setMessage store texts and listeners in fields, and onCreate inflates quiz_alert_dialog and
 * copies them into its views. Because onCreate reads the fields once, the dialog must be fully set
 * up before it is first shown. Later changes only update the fields.
 */
package ir.melvono.baham.game.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import ir.melvono.baham.R;

public class QuizAlertDialog extends AlertDialog {
    private CharSequence okText;
    private CharSequence cancelText;
    private View.OnClickListener okListener, cancelListener;
    private CharSequence messageText;
    private CharSequence titleText;


    public QuizAlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content view so that only the custom layout's own drawing is visible, not
        // the default window frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_alert_dialog);
        ((TextView) findViewById(R.id.btnOk)).setText(okText);
        findViewById(R.id.btnOk).setOnClickListener(okListener);
        ((TextView) findViewById(R.id.txtMessage)).setText(messageText);
        // The cancel button is shown only when setButton was called with a value other than
        // BUTTON_POSITIVE before creation. Otherwise it keeps the visibility given in the layout.
        if (cancelText != null) {
            findViewById(R.id.BtnCancel).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.BtnCancel)).setText(cancelText);
            findViewById(R.id.BtnCancel).setOnClickListener(cancelListener);
        }
        // Same rule for the title: it appears only if one of the setTitle overloads ran before
        // creation.
        if (titleText != null) {
            findViewById(R.id.txtTitle).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtTitle)).setText(titleText);
        }
    }

    /**
     * Set the text and click listener of a dialog button.
     *
     * @param which    BUTTON_POSITIVE sets the OK button, any other value the cancel button
     * @param text     The text to display in the button
     * @param listener The {@link View.OnClickListener} to use.
     */
    public void setButton(int which, CharSequence text, View.OnClickListener listener) {
        if (which == BUTTON_POSITIVE) {
            okText = text;
            okListener = listener;
        } else {
            cancelText = text;
            cancelListener = listener;
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Also resolves the resource to a string, because txtTitle is filled from titleText and
        // not from the stock title.
        super.setTitle(titleId);
        this.titleText = getContext().getString(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so the value goes only to the custom txtTitle view.
        this.titleText = title;
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        // Kept here because onCreate copies it into txtMessage.
        this.messageText = message;

    }

}
