/*
 * Second step of account deletion, reusing the code-entry screen of ActivationActivity. The
 * inherited isForeign, phoneNumber, otpView and progressDialog drive it. submitCode checks
 * connectivity, picks the phone number (foreign accounts) or the typed code, and rejects anything
 * under six characters. It then asks for confirmation before sending the delete request. A reply
 * with error -1 shows the server's message; any other reply logs the user out.
 */
package ir.melvono.baham.delete;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.R;
import ir.melvono.baham.authentication.ActivationActivity;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.utils.AppUtils2;

public class DeleteAccStep2 extends ActivationActivity {

    protected Response.Listener<String> responseListener2 = response -> onDeleteResponse(response);
    protected Response.ErrorListener errorListener2 = error -> onDeleteError(error);

    public static Intent createIntent(Context context, boolean isForeign) {
        Intent intent = new Intent(context, DeleteAccStep2.class);
        // Stored under the key "isForeign", which the reading side must use unchanged.
        intent.putExtra("isForeign", isForeign);
        return intent;
    }

    private void requestDeletion(String code, MessageDialog dialog) {
        MainNetwork.delete_account(getBaseContext(), responseListener2, errorListener2, code);
        // Volley posts responses to the main thread, so the dismiss in the listeners cannot run
        // before this show.
        progressDialog.show();
    }

    private void onDeleteResponse(String response) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                ServerJson json = Public_Function.CreateObjectFromJson(ServerJson.class, response);
                if (json != null) {
                    // Both dialog callbacks do nothing, so the user stays on this screen and can
                    // submit again.
                    if (json.getError() == -1)
                        AppHelper.showJsonDialog(this, response, dialog -> {
                        }, dialog -> {
                        });
                    else {
                        // Any parsed reply other than error -1 is treated as a completed deletion.
                        logout();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onDeleteError(VolleyError error) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.syn_error));
        }
    }

    @Override
    protected void submitCode() {
        if (!AppUtils2.getInstance().isOnline(this)) {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.syn_error));
        } else {
            String code;
            // A foreign account with a non-empty phoneNumber sends that number instead of the
            // typed code.
            if (isForeign && !TextUtils.isEmpty(phoneNumber))
                code = phoneNumber;
            else
                code = otpView.getOtp().trim();
            // For example, "12345" is rejected, and so is a foreign phone number shorter than six
            // characters.
            if (code.length() < 6)
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.invalid_activation_code));
            else {
                MessageDialog dialog = MessageDialog.newInstance();
                dialog.setTitle(getResources().getString(R.string.warning));
                dialog.setMessage(getResources().getString(R.string.delete_question));
                // The code is captured when the dialog is built, so later edits to the input do
                // not change what is sent.
                dialog.setPositiveButton(getResources().getString(R.string.delete), d -> requestDeletion(code, d));
                dialog.setNegativeButton(getResources().getString(R.string.no), d -> d.dismiss());
                dialog.showDialog(this.getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void goToPhoneEntry() {
        // Returns to step one and closes this screen.
        startActivity(new Intent(getBaseContext(), DeleteAccStep1.class));
        finish();
    }

    protected void logout() {
        AppHelper.logout(this);
    }
}
