/*
 * Login form fragment. A tap on the login button or the keyboard Done action checks locally that
 * the trimmed username has at least 4 characters and the password at least 6, then shows a
 * progress dialog and sends the login request. The JSON response carries "error", "str" and
 * "return"; error -1 shows the server message in a dialog and clears the password, and any other
 * value applies the returned Settings through AppHelper. On success the credentials are saved to
 * preferences, a login analytics event is logged, a local "baham_login" broadcast is sent, and the
 * host activity finishes.
 */
package ir.melvono.baham.slieder;

import app.helpers.AppHelper;
import app.helpers.Logger;

import ir.melvono.baham.share.Public_Function;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Settings;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.util.Application;

public class LoginSlide extends Fragment {
    private View loginButton;
    private EditText usernameInput;
    /**
     * Created anew on each valid attempt; onResponse ignores any response while it is still null.
     */
    MessageDialog pendingDialog;
    private ProgressDialog progressDialog;
    private EditText passwordInput;

    private void bindViews(View view) {
        loginButton = view.findViewById(R.id.btnLogin);
        usernameInput = view.findViewById(R.id.username_input);
        passwordInput = view.findViewById(R.id.password_input);

    }

    private void setListeners() {
        loginButton.setOnClickListener(new LoginClickListener());
        passwordInput.setOnEditorActionListener(
                (view, actionId, event) -> onEditorAction(view, actionId, event)
        );
    }

    /**
     * Returns true only for Done, consuming that action; other actions fall through to default
     * handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
            return true;
        }
        return false;
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Skips UI work if the fragment was detached before the error arrived.
            if (LoginSlide.this.isAdded()) {
                progressDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
            }
        }
    };
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        // Runs as the callback of AppHelper.applySettings once the returned settings have been
        // handled.
        private void loginSuccess(Settings settings) {
            if (getActivity() != null && LoginSlide.this.isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putString("method", "old_login_method");
                FirebaseAnalytics.getInstance(Application.getContext()).logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

                // "uname" keeps the username as typed while "MyName" is trimmed; the password is
                // stored untrimmed, as it was sent.
                PrefsHelper.putString(getActivity(), "uname", usernameInput.getText().toString());
                PrefsHelper.putString(getActivity(), "upw", passwordInput.getText().toString());
                PrefsHelper.putString(getActivity(), "MyName", usernameInput.getText().toString().trim());
                mToast.ShowToast(getActivity(), ToastType.Success, getString(R.string.user_is_now_login));
                broadcastLogin(getActivity());
                getActivity().finish();
            }
        }

        @Override
        public void onResponse(String response) {
            // Drops responses when the fragment is detached or no login attempt has been started.
            if (!LoginSlide.this.isAdded() || pendingDialog == null)
                return;

            try {
                progressDialog.dismiss();
                JsonParser parser = new JsonParser();
                // A non-object reply or missing "error" or "str" fields throw here and land in the
                // outer catch, which shows the error toast.
                JsonObject obj = (JsonObject) parser.parse(response);
                int err = obj.get("error").getAsInt();
                String strMessage = obj.get("str").getAsString();
                Settings settings = null;
                // A missing or malformed "return" object is only logged, leaving settings null
                // while the non-rejected path still runs.
                try {
                    Gson gson = new GsonBuilder().create();
                    JsonObject jsonObject = obj.get("return").getAsJsonObject();
                    settings = gson.fromJson(jsonObject, new TypeToken<Settings>() {
                    }.getType());
                    Logger.log(settings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (err == -1) {//login rejected: show the server message and clear the password
                    pendingDialog.setTitle(getResources().getString(R.string.processing));
                    passwordInput.setText("");
                    pendingDialog.setMessage(strMessage);
                    // The OK button just dismisses the message dialog so the user can retype the
                    // password.
                    pendingDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.title_button_ok), DialogFragment::dismiss);
                    pendingDialog.showDialog(requireActivity().getSupportFragmentManager());
                } else {
                    // The progress dialog is passed along together with the settings and the
                    // success callback.
                    AppHelper.applySettings((AppCompatActivity) getActivity(), settings, settings1 -> {
                        loginSuccess(settings1);
                    }, progressDialog);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.error));
            }
        }
    };

    private void sendLoginRequest() {
        MainNetwork.Login(getActivity(), responseListener, errorListener, usernameInput.getText().toString().trim(), passwordInput.getText().toString());
    }

    private void attemptLogin() {
        // For example, " abc " trims to 3 characters and is rejected, while "user1" with "secret1"
        // passes; the password is not trimmed for this check.
        if (usernameInput.getText().toString().trim().length() >= 4 && passwordInput.getText().toString().length() >= 6) {
            pendingDialog = MessageDialog.newInstance();
            pendingDialog.setTitle(getString(R.string.processing));
            progressDialog = Public_Function.DefinePD(getActivity());
            progressDialog.show();
            // The request is started from a background thread; the listeners guard against a
            // detached fragment before touching views.
            new Thread(() -> sendLoginRequest()).start();
        } else {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.username_or_password_is_incorrect));
        }
    }

    private void broadcastLogin(Context context) {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process for
        // "baham_login" get it.
        Intent intent = new Intent("baham_login")
                .putExtra("UserIsLoginNow", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login_slide, container, false);
        bindViews(view);
        setListeners();
        return view;
    }

    /**
     * Clicks take the same validation path as the keyboard Done action.
     */
    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            attemptLogin();
        }
    }
}
