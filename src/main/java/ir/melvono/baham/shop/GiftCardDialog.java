/*
 * Shows a gift link built from a fixed prefix string and the "MID" argument, and copies it to the
 * clipboard when tapped. Tapping the text field or the copy button both select the text and copy
 * the link; only the button also closes the dialog.
 */
package ir.melvono.baham.shop;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import ir.melvono.baham.R;


public class GiftCardDialog extends DialogFragment implements View.OnClickListener {
    String link;
    EditText codeEdit;

    /**
     * Applied in onStart, once the dialog window exists, to give the dialog full width and content
     * height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.gift_card_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeEdit = view.findViewById(R.id.edtCode);
        view.findViewById(R.id.btnCopyAndClose).setOnClickListener(this);
        // The link is kept in a field so onClick copies the full link itself, not whatever text
        // the field shows.
        link = String.format("%s%s", getString(R.string.gift_preLink), getArguments().getString("MID"));
        codeEdit.setText(link);
        codeEdit.setOnClickListener(this);
    }

    /**
     * Shared by the text field and the button, so the view id decides whether the dialog is also
     * dismissed.
     */
    @Override
    public void onClick(View v) {
        codeEdit.selectAll();
        AppUtils2.getNumberFormatter().copyToClipboard(link);
        if (v.getId() == R.id.btnCopyAndClose) getDialog().dismiss();
    }
}
