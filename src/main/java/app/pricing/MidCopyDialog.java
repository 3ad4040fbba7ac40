/*
 * Untitled, full-width dialog that shows a string resource prefix joined to the "MID" argument in
 * an EditText. Tapping either the field or the button selects the text and copies it to the
 * clipboard. Only the button also dismisses the dialog.
 */
package app.pricing;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import ir.melvono.baham.util.utils.AppUtils2;

import app.dialog.BaseDialogFragment;

public class MidCopyDialog extends BaseDialogFragment implements View.OnClickListener {
   public EditText midInput;
   public String midText;

   @Override
   public void onClick(View view) {
      // Copies the stored midText rather than the field's current contents, so edits to the field
      // are not copied.
      this.midInput.selectAll();
      AppUtils2.getNumberFormatter().copyToClipboard(this.midText);
      // Both the field and the button share this listener, and the id check makes only the button
      // close the dialog.
      if (view.getId() == 2131362252) {
         this.getDialog().dismiss();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // requestFeature must run before content is set.
      this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      return inflater.inflate(2131558752, container, false);
   }

   @Override
   public void onStart() {
      super.onStart();
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         // Full width and wrap-content height.
         dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.midInput = (EditText)view.findViewById(2131362663);
      view.findViewById(2131362252).setOnClickListener(this);
      // The arguments must be present, or getArguments() returns null and this throws. A missing
      // "MID" key is formatted by %s as the text "null".
      this.midText = String.format("%s%s", this.getString(2131953280), this.getArguments().getString("MID"));
      this.midInput.setText(this.midText);
      this.midInput.setOnClickListener(this);
   }
}
