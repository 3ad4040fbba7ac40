/*
 * Dialog where a user picks a new password for the username passed in its arguments during account
 * recovery. Clicking the button checks the two fields, sends the request through
 * MainNetwork.Recover_Account and shows a progress dialog until a callback arrives. The success
 * callback parses the JSON reply and shows a result dialog. On a success reply its OK button saves
 * the login and member data to SecureSharedData, broadcasts "baham_login" locally and closes this
 * dialog; on a failure reply it clears both fields.
 */
package ir.melvono.baham.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

public class ChangePasswordWithRecovery extends DialogFragment {
    Button changeButton;
    EditText passwordEdit1;
    EditText passwordEdit2;

    ProgressDialog progressDialog;
    /**
     * Only the first field is checked against this length; the second merely has to equal it.
     */
    int minPasswordLength = 6;
    /**
     * Replaced in onCreateView with the "username" argument, then sent with the request and saved
     * on success.
     */
    String username = "";
    AlertDialog resultDialog;
    public Response.ErrorListener Pass_ErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Skips all UI work when the fragment has been detached before the reply arrives,
            // since getResources and getActivity need an attached fragment.
            if (isAdded()) {
                progressDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.Error));
            }
        }
    };
    /**
     * -1 marks a failed recovery and any other value a success; it is overwritten by each reply
     * and read again when OK is clicked.
     */
    int errorCode = -1;
    String memberId = "";
    String memberPicture = "";
    public Response.Listener<String> Pass_Listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (isAdded()) {
                progressDialog.dismiss();
                try {

                    // Expects an "error" int and a "str" message; if either key is missing, the
                    // exception goes to the outer catch, which shows the error toast.
                    JsonObject j = (JsonObject) new JsonParser().parse(response);
                    errorCode = j.get("error").getAsInt();
                    String str = j.get("str").getAsString();
                    JsonObject confirmObject = new JsonObject();
                    try {
                        // "return" is optional; when it is absent, confirmObject stays an empty
                        // object.
                        confirmObject = j.get("return").getAsJsonObject();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    resultDialog = new AlertDialog.Builder(getActivity()).create();

                    if (errorCode == -1) {

                        resultDialog.setTitle(getResources().getString(R.string.Error));

                    } else {

                        resultDialog.setTitle(getResources().getString(R.string.Success));
                        // On a success reply without MID or MPic in "return", get yields null and
                        // the exception goes to the outer catch, so the user sees the error toast
                        // instead of the result dialog.
                        memberId = confirmObject.get("MID").getAsString();
                        memberPicture = confirmObject.get("MPic").getAsString();
                    }
                    // A final copy is needed because confirmObject is reassigned and the click
                    // listener below captures it.
                    final JsonObject finalConfirmObject1 = confirmObject;
                    resultDialog.setButton(DialogInterface.BUTTON_POSITIVE, "قبول", new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface arg0, int arg1) {

                            if (errorCode != -1) {

                                SecureSharedData.saveData(getActivity(), "login", "1");
                                SecureSharedData.saveData(getActivity(), "uname", username);
                                // The password is read from the field when OK is clicked, not when
                                // the request was sent.
                                SecureSharedData.saveData(getActivity(), "upw", passwordEdit1.getText().toString());
                                SecureSharedData.saveData(getActivity(), "MyID", memberId);
                                SecureSharedData.saveData(getActivity(), "MyPic", memberPicture);
                                // The display name is saved as the username, since the reply
                                // carries no separate name.
                                SecureSharedData.saveData(getActivity(), "MyName", username);
                                SecureSharedData.saveData(getActivity(), "ACCheck", finalConfirmObject1.get("MConfirm").getAsString());
                                // Sent after all saves, so receivers of "baham_login" already find
                                // the new login data stored.
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(new Intent("baham_login"));

                               dismiss();

                            } else {
                                // Both fields are cleared on failure so the user types the new
                                // password twice again.
                                passwordEdit1.setText("");
                                passwordEdit2.setText("");
                            }
                        }
                    });

                    resultDialog.setMessage(str);

                    resultDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing or key failure ends here with the generic error toast; the
                    // progress dialog was already dismissed above.
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.Error));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, which is why
        // it happens at the start of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Requires arguments holding "username"; a fragment created without arguments throws here.
        username = getArguments().getString("username");
        View rootView = inflater.inflate(R.layout.change_pw_with_recovery_layout, container, false);
        changeButton = (Button) rootView.findViewById(R.id.btn_ChangePassword);
        passwordEdit1 = (EditText) rootView.findViewById(R.id.editText_Password1);
        passwordEdit2 = (EditText) rootView.findViewById(R.id.editText_Password2);
        TextView txt_Title = (TextView) rootView.findViewById(R.id.txtChPass_Title);
        TextView txt_Pass1 = (TextView) rootView.findViewById(R.id.txtChPass_pass);
        TextView txt_Pass2 = (TextView) rootView.findViewById(R.id.txtChPass_pass2);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only both fields empty gives the empty message. With the first empty, the length
                // check fires (0 < 6); with the first long enough and the second empty, the
                // mismatch check fires.
                if (passwordEdit1.getText().toString().equals("") && passwordEdit2.getText().toString().equals("")) {

                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.PassIsNull));

                } else if (passwordEdit1.getText().toString().length() < minPasswordLength) {

                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.PassIsShort));

                } else if (!passwordEdit1.getText().toString().equals(passwordEdit2.getText().toString())) {

                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.PassIsNotMach));

                }else {
                    // Volley delivers callbacks later on the main thread, so progressDialog is
                    // assigned before either listener can dismiss it.
                    MainNetwork.Recover_Account(getActivity(),Pass_Listener,Pass_ErrorListener,username,passwordEdit1.getText().toString());
                    progressDialog = Public_Function.DefinePD(getActivity());
                    progressDialog.show();
                }

            }
        });


        return rootView;
    }
}
