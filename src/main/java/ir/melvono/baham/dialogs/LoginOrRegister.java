/*
 * Starts sign-in by phone number. The entered number is checked locally, stored in the shared
 * Public_Data.phoneNumber and through Public_Function, then sent to MainNetwork.CheckNumber. The
 * reply is parsed into ServerJson. An error of -1 shows the server's message and keeps the dialog
 * open. Any other result saves the number under "phone" and opens LoginActivity when MID is 1, or
 * Sign_Up_Activity otherwise. A second path swaps the layout for explicit register and login
 * buttons, whose clicks arrive at the same onClick as the swap link.
 */
package ir.melvono.baham.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.R;
import ir.melvono.baham.Sign_Up_Activity;
import ir.melvono.baham.authentication.LoginActivity;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

public class LoginOrRegister extends DialogFragment implements View.OnClickListener {
    AppCompatEditText phoneInput;
    ProgressDialog progressDialog;
    /**
     * Parent whose children the TraditionalWay click replaces; it shares its name with the
     * onCreateView parameter, hence this.container there.
     */
    LinearLayout container;
    /**
     * Hides the progress and shows a toast; the dialog stays open so the number can be sent again.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }
    };
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String result) {
            ServerJson mResult;
            try {
                progressDialog.dismiss();
                mResult = Public_Function.CreateObjectFromJson(ServerJson.class, result);
                if (mResult.getError() == -1) {
                    // Both buttons get empty handlers, so pressing them adds no action here and
                    // the user stays on this dialog to retry.
                    Public_Function.ShowJsonDialog(getActivity(), result, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                } else {
                    // Public_Data.phoneNumber was set by the submit click before the request went
                    // out.
                    SecureSharedData.saveData(getActivity(), "phone", Public_Data.phoneNumber);
                    int mid = mResult.getMID();
                    if (mid == 1) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getDialog().dismiss();
                    } else {
                        startActivity(new Intent(getActivity(), Sign_Up_Activity.class));
                        getDialog().dismiss();
                    }
                }
            } catch (Exception e) {
                // Parse or lifecycle failures are only printed; the progress is already hidden by
                // then and the dialog stays where it is.
                e.printStackTrace();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.loginorregister, container, false);
        phoneInput = (AppCompatEditText) rootView.findViewById(R.id.EdtPhone);
        progressDialog = Public_Function.DefinePD(getActivity());
        rootView.findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written to the shared static before validation, so an invalid entry still
                // replaces the previous value.
                Public_Data.phoneNumber = phoneInput.getText().toString();
                if (isValidPhoneNumber(Public_Data.phoneNumber)) {
                    Public_Function. setMyPhoneNumber(getActivity(), Public_Data.phoneNumber);
                    MainNetwork.CheckNumber(getActivity(), responseListener, errorListener, phoneInput.getText().toString());
                    progressDialog.show();
                } else {
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.PleaseEnterValidNum));
                }
            }
        });
        this.container = (LinearLayout) rootView.findViewById(R.id.parent);
        View smsRequest = rootView.findViewById(R.id.TraditionalWay);
        smsRequest.setOnClickListener(this);
        return rootView;
    }

    private boolean isValidPhoneNumber(String PhoneNumber) {
        // Accepts exactly 11 characters starting with "09": "09123456789" passes, "9123456789"
        // (10) fails. The length check comes first, so substring(0, 2) never sees a shorter
        // string. There is no trimming, so a trailing space makes 12 characters and fails.
        if (PhoneNumber.length() == 11 && PhoneNumber.substring(0, 2).equals("09"))
            return true;
        else
            return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TraditionalWay:
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Inflated with no parent, so the new layout's root takes default layout params
                // when it is added to container.
                View v = inflater.inflate(R.layout.login_register, null);
                v.findViewById(R.id.Register).setOnClickListener(this);
                v.findViewById(R.id.Login).setOnClickListener(this);
                // Removes the phone form, so the Start button and phoneInput leave the screen.
                container.removeAllViews();
                container.addView(v);
                break;
            case R.id.Register:
                // Register and Login clicks reach here from the swapped-in layout, since this
                // fragment is their listener.
                startActivity(new Intent(getActivity(), Sign_Up_Activity.class));
                getDialog().dismiss();
                break;
            case R.id.Login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getDialog().dismiss();
                break;

        }
    }
}
