/*
 * Collects the user's phone number on the last intro page and checks it with the server, or offers
 * a guest exit and login or register paths. Every button in onClick first needs the storage and
 * phone-state permissions. The start button validates the number and stores it in the shared
 * Public_Data. Under SliderMain it then calls MainNetwork.CheckNumber with the two listeners below
 * while a progress dialog shows. The listeners close that dialog and, based on the reply, stay,
 * add a LoginSlide and advance the pager, or open sign-up and finish the activity. progressDialog
 * is created in onCreateView, so the listeners depend on the view having been built before any
 * request is sent.
 */
package ir.melvono.baham.slieder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.melvono.baham.R;
import ir.melvono.baham.Sign_Up_Activity;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.ui.auth.viewmodel.SlideGivePhoneNumberViewModel;
import ir.melvono.baham.ui.welcome.WelcomeFragment;
import app.preferences.SecureSharedData;
import ir.melvono.baham.tools.mRuntimePermission;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SlideGivePhoneNumber extends Fragment implements View.OnClickListener {
    AppCompatEditText phoneInput;
    ProgressDialog progressDialog;
    CardView mainCard;

    /**
     * Runs when the number check fails at the network level. It closes the progress dialog opened
     * in onClick and shows the http_error toast, leaving the user on this slide to try again.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
        }

    };

    /**
     * Handles the server's reply to MainNetwork.CheckNumber. The dialog is dismissed before
     * parsing, so it is closed on every path, including the catch.
     */
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                progressDialog.dismiss();
                // A parse failure or unexpected body falls through to the catch below, which
                // shows an error and leaves the user on this slide.
                ServerJson json = Public_Function.CreateObjectFromJson(ServerJson.class, response);
                switch (json.getError()) {
                    // Error -1 shows the raw reply in a dialog whose two buttons do nothing, so
                    // the user stays on this slide.
                    case -1:
                        Public_Function.ShowJsonDialog(getActivity(), response, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        break;
                    default:
                        // Every other error code is treated as success. The number entered in
                        // onClick is saved under "phone" before the user moves on.
                        SecureSharedData.saveData(getActivity(), "phone", Public_Data.phoneNumber);

                        // MID 1 appends a login page and moves the pager one step forward onto it,
                        // because this slide is the last one SliderMain adds. Any other MID sends
                        // the user to sign-up instead.
                        if (json.getMID() == 1) {
                            ((SliderMain) getActivity()).addSlide(new LoginSlide());
                            ((SliderMain) getActivity()).getPager().setCurrentItem((((SliderMain) getActivity()).getPager().getCurrentItem()) + 1);
                        } else {
                            startActivity(new Intent(getActivity(), Sign_Up_Activity.class));
                            getActivity().finish();
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            }

        }

    };

    public SlideGivePhoneNumber() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.slide_acc_step1, container, false);

        v.findViewById(R.id.btnStart).setOnClickListener(this);
        phoneInput = (AppCompatEditText) v.findViewById(R.id.EdtPhone);
        progressDialog = Public_Function.DefinePD(getActivity());

        v.findViewById(R.id.UseAsGuest).setOnClickListener(this);
        v.findViewById(R.id.TraditionalWay).setOnClickListener(this);
        mainCard = v.findViewById(R.id.CardMain);

        return v;
    }

    /**
     * Runtime permissions exist only from Android M on. Below that they are granted at install, so
     * the method returns true. These are the same three permissions SliderMain requests when this
     * slide appears.
     */
    private boolean hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS_CONTACT = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
            return mRuntimePermission.checkSelfPermission(getActivity(), PERMISSIONS_CONTACT);
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // If any permission is missing, every click on this slide is ignored without feedback. The
        // request itself is made by SliderMain.onSlideChanged.
        if (hasPermissions()) {
            switch (v.getId()) {
                case R.id.btnStart:
                    // The number is written to the shared Public_Data before validation, so even a
                    // rejected entry replaces the previous value. The response listener later
                    // saves this same field.
                    Public_Data.phoneNumber = phoneInput.getText().toString();

                    if (isValidNumber(Public_Data.phoneNumber)) {
                        Public_Function.setMyPhoneNumber(getActivity(), Public_Data.phoneNumber);
                        // The replies below lead on through SliderMain; any other host (the welcome
                        // screen) goes on through the slide's view model to the code or password screen.
                        if (!(getActivity() instanceof SliderMain)) {
                            SlideGivePhoneNumberViewModel model = new ViewModelProvider(this).get(SlideGivePhoneNumberViewModel.class);
                            // On the view-model path, checkNumber runs only when the model reports
                            // a valid number. The break skips the CheckNumber call and the
                            // progress dialog below.
                            if (model.isPhoneNumberValid()) model.checkNumber((AppCompatActivity) getActivity(), Public_Data.phoneNumber, Public_Data.countryCode);
                            break;
                        }
                        // The dialog is shown right after the request is queued. Each listener
                        // dismisses it when the reply or the error arrives.
                        MainNetwork.CheckNumber(getActivity(), responseListener, errorListener, Public_Data.phoneNumber);
                        progressDialog.show();
                    } else {
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.PleaseEnterValidNum));
                    }
                    break;
                // Guest use closes the host activity without sending or saving anything.
                case R.id.UseAsGuest:
                    getActivity().finish();
                    break;
                case R.id.TraditionalWay:
                    // Swaps the card's content for Login and Register buttons. This fragment is
                    // their click listener, so the Login and Register cases below handle their
                    // taps.
                    View mView = LayoutInflater.from(getActivity()).inflate(R.layout.login_register, null);
                    mView.findViewById(R.id.Register).setOnClickListener(this);
                    mView.findViewById(R.id.Login).setOnClickListener(this);
                    // Removes the phone field from the card. After this, phoneInput still refers
                    // to the detached view.
                    mainCard.removeAllViews();
                    mainCard.addView(mView);
                    break;
                case R.id.Login:
                    // Under the welcome screen the pages are its fragment's, which adds the login page and shows it.
                    if (getParentFragment() instanceof WelcomeFragment) { ((WelcomeFragment) getParentFragment()).addSlide(new LoginSlide()); break; }
                    ((SliderMain) getActivity()).addSlide(new LoginSlide());
                    ((SliderMain) getActivity()).getPager().setCurrentItem((((SliderMain) getActivity()).getPager().getCurrentItem()) + 1);
                    break;
                // Register opens the sign-up screen and finishes the host, so back does not return
                // to the intro.
                case R.id.Register:
                    startActivity(new Intent(getActivity(), Sign_Up_Activity.class));
                    getActivity().finish();
                    break;
            }
        }

    }

    private boolean isValidNumber(String mPhoneNumber) {
        // The number must have exactly 11 characters and start with "09". For example,
        // "09121234567" passes, while "9121234567" (10 characters) fails. The length test runs
        // first, so substring never sees a string shorter than 2 characters. Only the length and
        // the prefix are checked.
        return mPhoneNumber.length() == 11 && mPhoneNumber.substring(0, 2).equals("09");
    }
}
