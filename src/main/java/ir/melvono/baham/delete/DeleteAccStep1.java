/*
 * First step of account deletion. On creation it fetches and shows the user's mobile number, and
 * closes if that fetch fails. A button click sends a confirmation request. If the server answers
 * with error -1, its message is shown and the screen closes. Any other answer opens the second
 * step, passing whether the account is foreign (MID -10), and closes this one.
 */
package ir.melvono.baham.delete;

import app.helpers.Logger;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.R;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;

public class DeleteAccStep1 extends BaseActivity {

    /**
     * Created only in requestConfirmation, and both listeners dismiss it, so they rely on a
     * request having been started from there.
     */
    ProgressDialog progressDialog;
    protected String requestTag = "";

    Response.Listener<String> confirmListener = new Response.Listener<String >() {
        @Override
        public void onResponse(String  response) {
            // Skips all UI work once the activity is closing, since the response can arrive after
            // the user has left.
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                    Logger.log("get_confirmation res" + response);
                    // A null parse result leaves the screen as it is, with the progress dialog
                    // already dismissed.
                    ServerJson json = Public_Function.CreateObjectFromJson(ServerJson.class, response);
                    if (json != null) {
                        if (json.getError() == -1)
                            AppHelper.showJsonDialog(DeleteAccStep1.this, response, dialog -> finishOnConfirm(dialog), dialog -> finishOnCancel(dialog));
                        else {
                            // MID -10 gives isForeign true; any other MID gives false.
                            boolean isForeign = json.getMID() == -10;
                            openDeleteStep2(isForeign);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void finishOnConfirm(MessageDialog dialog) {
        finish();
    }

    private void finishOnCancel(MessageDialog dialog) {
        finish();
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFinishing()) {
                Logger.log("get_confirmation res" + error.getMessage());
                // The activity stays open after this toast, so the user can press the button again
                // to retry.
                mToast.ShowToast(DeleteAccStep1.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.syn_error));
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_acc);
        loadMobileId();
        // Set after loadMobileId, but it is only read by requestConfirmation, which runs later on
        // a click.
        requestTag = "DeleteAccount";
    }

    public void BtnClickHandler(View view) {
        // Each click sends a new request and replaces the progressDialog field.
        requestConfirmation();
    }

    protected void openDeleteStep2(boolean isForeign) {
        startActivity(DeleteAccStep2.createIntent(this, isForeign));
        // Closing this activity keeps Back from returning to it after the second step opens.
        finish();
    }

    protected void requestConfirmation() {
        progressDialog = Public_Function.DefinePD(this);
        progressDialog.show();
        MainNetwork.check_account_mobile(getBaseContext(), confirmListener, errorListener, requestTag);
    }

    protected void loadMobileId() {
        TextView txtMobId = (TextView) findViewById(R.id.txtMobId);
        // A local dialog that hides the field, so the number fetch and the confirmation request
        // each dismiss their own dialog.
        ProgressDialog progressDialog = Public_Function.DefinePD(this);
        progressDialog.show();
        MainNetwork.getMyMobileNumber(this,
                uresponse -> showMobileId(progressDialog, txtMobId, uresponse),
                uerror -> {
                    progressDialog.dismiss();
                    onLoadError(uerror);
                });
    }

    private void onLoadError(VolleyError error) {
        mToast.ShowHttpError(this);
        finish();
    }

    private void showMobileId(ProgressDialog progressDialog, TextView txtMobId, String uresponse) {
        try {
            progressDialog.dismiss();
            ServerJson json = Public_Function.CreateObjectFromJson(ServerJson.class, uresponse);
            if (json != null) {
                if (!json.IsError()) {
                    String[] mid2 = AppHelper.splitPhoneNumber(json.getStringMID());
                    if (mid2.length == 2) {
                        // When the number splits into two parts they are joined with no separator;
                        // otherwise hyphens are stripped, so "12-34-56" shows as "123456".
                        txtMobId.setText(String.format("%s%s", mid2[0], mid2[1]));
                    } else
                        txtMobId.setText(json.getStringMID().replace("-",""));
                } else AppHelper.showJsonDialog(DeleteAccStep1.this, uresponse, null, dialog -> finishOnResult(dialog));
            }
        } catch (Exception ignored) {
        }
    }

    private void finishOnResult(MessageDialog dialog) {
        finish();
    }
}
