/*
 * A dialog fragment that lets the user confirm the city detected by AppLocationManager, or cancel.
 * onResume creates the manager once, with the dialog's progress bar and itself as callbacks, and
 * starts location updates; a found city fills the text view and turns the OK button into a confirm
 * button. Once init succeeds with no city yet, a 30 second countdown runs on the OK button and
 * then shows an unregistered label that can still be confirmed. Results go to
 * locationManagerResult, which must be set before OK or Cancel is used.
 */
package ir.melvono.baham.location;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.interfaces.LocationManagerResult;
import ir.melvono.baham.share.Public_Function;

public class LocationManagementDialog extends DialogFragment implements View.OnClickListener, AppLocationManager.locationActions {
    public LocationManagerResult locationManagerResult;
    AppLocationManager locationManager;
    TextView locationText;
    View progressBar;
    boolean refreshing = false;
    /**
     * Keeps everythingIsOk from starting the countdown once a city has been shown.
     */
    boolean cityFound = false;
    CountDownTimer timeoutTimer = null;
    TextView okButton;
    /**
     * Stays null when the countdown ends before any city is found, so onResult then receives a
     * null location.
     */
    private Location foundLocation;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.location_management_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnRefresh).setOnClickListener(this);
        okButton = (TextView) view.findViewById(R.id.btnOk);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        locationText = (TextView) view.findViewById(R.id.txtLocation);
        progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume builds the manager, because its constructor registers a receiver
        // that onDestroy unregisters once; later resumes leave the running updates alone.
        if (locationManager == null) {
            locationManager = new AppLocationManager(getActivity(), progressBar, this);
            requestLocation(false);
        }

    }

    private void requestLocation(boolean progressVisible) {
        locationManager.startLocationUpdates(progressVisible);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefresh:
                v.animate().rotationBy(360).setDuration(1000).start();
                refreshing = true;
                // Reruns init so the permission and provider checks are redone before updates are
                // requested again with the progress bar shown.
                locationManager.init();
                progressBar.setVisibility(View.VISIBLE);
                requestLocation(true);
                break;
            case R.id.btnOk:
                String city = locationText.getText().toString();
                // Accepts any text longer than one character other than the waiting message, such
                // as a found city or the unregistered label after the countdown.
                if (city.length() > 1 && !city.equals(getString(R.string.PleaseWait))) {
                    locationManagerResult.onResult(foundLocation, locationText.getText().toString());
                    dismiss();
                }
                else mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.ErrorOnSave));
                break;
            case R.id.btnCancel:
                locationManagerResult.onCancel();
                dismiss();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each denied entry shows its own toast; an empty grant array leaves ok true and restarts
        // location.
        if (requestCode == 500) {
            boolean ok = true;
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    ok = false;
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.AccessDenyForLocation));
                }
            }
            if (ok) {
                locationManager.init();
                requestLocation(false);
            } else locationManagerResult.onCancel();
        }
    }

    @Override
    public void onDestroy() {
        if (timeoutTimer != null) timeoutTimer.cancel();
        // Removes the provider listeners and the receiver registered by the manager's constructor.
        locationManager.stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onLastLocationIsEmpty() {
        progressBar.setVisibility(View.VISIBLE);
        // Text of two or more characters, such as a city already shown, is kept rather than
        // replaced by the waiting message.
        if (locationText.getText().toString().length() < 2)
            locationText.setText(getString(R.string.PleaseWait));
    }

    @Override
    public void onFindCity(Location loc, String cityName) {
        locationText.setText(cityName);
        cityFound = true;
        foundLocation = loc;
        showConfirmButton();
    }
    @Override
    public void onLocationFindError() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void everythingIsOk() {
        // everythingIsOk can fire many times, but startTimeout builds the timer only once, so the
        // countdown is never restarted.
        if(!cityFound)startTimeout();
    }

    private void showConfirmButton() {
        okButton.setBackgroundResource(R.drawable.btn_ok);
        okButton.setText(R.string.taiid);
        okButton.setOnClickListener(this);
        // Cancelling here stops the countdown from later overwriting a found city with the
        // unregistered label.
        if (timeoutTimer != null) timeoutTimer.cancel();
    }

    private void startTimeout() {
        // 30000 ms with 1000 ms ticks, so the OK button shows the remaining time about once a
        // second for 30 seconds.
        if (timeoutTimer == null)
            timeoutTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    okButton.setText(AppUtils2.getInstance().formatDuration(millisUntilFinished, true));
                }

                @Override
                public void onFinish() {
                    locationText.setText(R.string.UnRegistered);
                    showConfirmButton();
                }
            }.start();
    }

}
