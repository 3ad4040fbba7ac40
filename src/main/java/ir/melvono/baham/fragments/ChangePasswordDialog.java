/*
 * Dialog for changing the signed-in user's password. A click checks the three fields locally, then
 * sends the stored user name with the old and new passwords. While the request runs, the button is
 * hidden and the progress bar is shown, and the hidden button is what stops the back control from
 * closing the dialog. The response listener either shows a server message and resets the form, or
 * reads a numeric code, stores the new password on success and closes.
 */
package ir.melvono.baham.fragments;

import app.helpers.AppHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

public class ChangePasswordDialog extends DialogFragment {
    Button changeButton;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    EditText oldPasswordEdit;
    ProgressBar progressBar;
    /**
     * Shortest new password that is accepted, counted after trimming.
     */
    int minLength = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to run before any content is attached to the window so that the title bar is
        // dropped.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.change_password_layout, container, false);
        changeButton = (Button) view.findViewById(R.id.btn_ChangePassword);
        newPasswordEdit = (EditText) view.findViewById(R.id.editText_Password1);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.editText_Password2);
        oldPasswordEdit = (EditText) view.findViewById(R.id.Edit_OldPassword);
        progressBar = (ProgressBar) view.findViewById(R.id.passProgresses);
        ImageView backButton = (ImageView) view.findViewById(R.id.img_Back);


        changeButton.setOnClickListener(v -> {
            onChangePasswordClick(v);
        });

        backButton.setOnClickListener(v -> {
            onBackClick(v);
        });


        return view;
    }

    private void onChangePasswordClick(View v) {
        // The new password and its confirmation are both trimmed before they are compared.
        String newPass = newPasswordEdit.getText().toString().trim();

        // The empty-password toast appears only when all three fields are empty; an empty new
        // password with other fields filled in falls through to the length check instead.
        if (newPass.isEmpty() && confirmPasswordEdit.getText().toString().isEmpty()
                                                            && oldPasswordEdit.getText().toString().isEmpty()) {

            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.PassIsNull));

        } else if (newPass.length() < minLength) {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.PassIsShort));
        } else if (newPass.equals(confirmPasswordEdit.getText().toString().trim())) {
            // A password is sent only if AppHelper.hasDigitAndLetter accepts it; otherwise the
            // UseSecurePassword toast is shown.
            if (AppHelper.hasDigitAndLetter(newPass)) {
                // The user name is read from secure storage under "uname" and defaults to an empty
                // string; the old password is sent without trimming.
                String userName = SecureSharedData.getData(getActivity(), "uname", "");
                MainNetwork.ChangePassword(getActivity(), Pass_Listener,Pass_ErrorListener,userName, oldPasswordEdit.getText().toString(), newPass);
                // A hidden button marks a request in flight, and both onBackClick and the response
                // listener depend on this state.
                progressBar.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.INVISIBLE);

            } else
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.UseSecurePassword));
        } else {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.PassIsNotMach));
        }
    }

    private void onBackClick(View v) {
        // An invisible change button means a request is pending, so the dialog will not close.
        if (changeButton.getVisibility()==View.INVISIBLE){
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.CantCloseMe));

        }else
            getDialog().dismiss();
    }

    public Response.ErrorListener Pass_ErrorListener = error -> onRequestError(error);

    /**
     * Any network error shows a toast and closes the dialog outright.
     */
    private void onRequestError(VolleyError error) {
        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        getDialog().dismiss();
    }

    public Response.Listener<String> Pass_Listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                // A response longer than five characters is read as a JSON object whose "str"
                // field is a message to show; a shorter one is read as a bare integer code.
                if (response.length() > 5) {

                    JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                    alertDialog.setMessage(jsonObject.get("str").getAsString());
                    alertDialog.setTitle(getResources().getString(R.string.Error));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", this::dismissOnClick);
                    alertDialog.show();
                    // Brings the button back and clears all three fields so the user can try
                    // again.
                    changeButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    newPasswordEdit.setText("");
                    confirmPasswordEdit.setText("");
                    oldPasswordEdit.setText("");

                } else {
                    // Surrounding whitespace is trimmed first, so " 2\n" still parses as 2.
                    final int i = Integer.valueOf(response.trim());
                    // Code 2 means success, and the new password is then saved under "upw" from
                    // the field, which still holds it; any other code shows the mismatch toast.
                    if (i == 2) {
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_info, getResources().getString(R.string.PassChangeDone));
                        SecureSharedData.saveData(getActivity(), "upw", newPasswordEdit.getText().toString());


                    } else {
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.PasswordIsNotMach));
                    }
                    // Both numeric outcomes close the dialog.
                    getDialog().dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Closes only the message dialog and leaves the password form open.
        private void dismissOnClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
}
