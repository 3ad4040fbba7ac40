/*
 * Asks the user to pay before a group can be created, and offers three buttons: pay, later, or go
 * to the golden-user screen. On pay, a Group payment already stored by PaymentManager is reported
 * to the server through sendPaymentRequest. Otherwise a new payment is started with Zarinpal, or
 * GetBazaarActivity is opened when payWithoutMarket returns false. The server reply goes to
 * paymentListener, which clears the stored payment unless the reply's MID is "-1" and then shows
 * the reply as a dialog. progressDialog is built in onCreateView and must exist before
 * sendPaymentRequest shows it.
 */
package ir.melvono.baham.groups;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ir.melvono.baham.GetBazaarActivity;
import ir.melvono.baham.ui.shop.GoldenUserActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.OpenPayment;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.PaymentType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.zarinpal.PaymentManager;
import ir.melvono.baham.zarinpal.models.PayInfo;

public class NeedPaymentDialog extends DialogFragment {
    ProgressDialog progressDialog;

    View.OnClickListener buttonClickListener = v -> {
        switch (v.getId()) {
            case R.id.btnLater:
                getDialog().dismiss();
                break;
            case R.id.btnPay:
                OpenPayment openPayment = PaymentManager.getOpenPayment(getActivity(), PaymentType.Group);
                if (openPayment != null) {
                    // an earlier payment is still pending: report it to the server instead of paying again
                    sendPaymentRequest();
                    // The dialog stays open on this path because the server reply is shown from
                    // it, and paymentListener or errorListener dismisses it later.
                    break;
                } else {
                    if (PaymentManager.payWithoutMarket()) {
                        // Carries a fixed amount, the group-creation title, the Group payment type
                        // and an identifier string to the Zarinpal flow.
                        PayInfo payInfo = new PayInfo(2499L, getString(R.string.CreateGroup),
                                PaymentType.Group, "create_group5");
                        PaymentManager.PayWithZarinpal(getActivity(), payInfo);
                    } else {
                        Intent intent = new Intent(getActivity(), GetBazaarActivity.class);
                        intent.putExtra("Type", 1);
                        startActivity(intent);
                    }
                }
                getDialog().dismiss();
                break;
            case R.id.txtGoldenUserBtn:
                startActivity(new Intent(getActivity(), GoldenUserActivity.class));
                getDialog().dismiss();
                EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("GoldenUser", "OnCreatingGroup", null, null).build());
                break;
        }
    };
    Response.Listener paymentListener = (Response.Listener<String>) response -> {
        // A reply can arrive after the fragment is detached, when getActivity() would be null, so
        // the reply is ignored in that case.
        if (isAdded()) {
            try {
                progressDialog.dismiss();
                ServerJson serverJson = (ServerJson) Public_Function.CreateObjectFromJson(ServerJson.class, response);
                String mid = serverJson.getStringMID();
                // When MID is "-1", the open payment stays stored, so a later tap on Pay reports
                // the same authority again instead of starting a new payment.
                if (!mid.equals("-1")) {
                    PaymentManager.deleteOpenPaymentInfo(getActivity(), PaymentType.Group);
                }
                Public_Function.ShowJsonDialog(getActivity(), response, (dialog, which) -> {
                            // Confirming the reply dialog stores "gr" as "1" in secure preferences
                            // and closes this dialog.
                            SecureSharedData.saveData(getActivity(), "gr", "1");
                            getDialog().dismiss();
                        },
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Response.ErrorListener errorListener = error -> {
        // On a network error the dialog closes, and any stored open payment is left in place for
        // the next attempt.
        if (isAdded()) {
            getDialog().dismiss();
            mToast.ShowHttpError(getActivity());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.group_need_money, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog = Public_Function.DefinePD(getActivity());
        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        Button btnPay = (Button) v.findViewById(R.id.btnPay);
        Button btnLater = (Button) v.findViewById(R.id.btnLater);
        TextView txtGoldenUserBtn = (TextView) v.findViewById(R.id.txtGoldenUserBtn);

        // Rewrites the layout's own text so its digits appear in the localized digit form.
        txtText.setText(AppUtils2.getNumberFormatter().localizeDigits(txtText.getText().toString()));
        btnPay.setOnClickListener(buttonClickListener);
        btnLater.setOnClickListener(buttonClickListener);
        txtGoldenUserBtn.setOnClickListener(buttonClickListener);

        return v;
    }

    private void sendPaymentRequest() {
        progressDialog.show();
        OpenPayment openPayment = PaymentManager.getOpenPayment(getActivity(), PaymentType.Group);
        if (openPayment != null) {
            // Sends the stored authority and SKU together with the gateway label "ZarinPal".
            MainNetwork.PaidForGroup(getActivity(), paymentListener, errorListener, openPayment.getAuthority(), openPayment.getSKU(), "ZarinPal");
        }
    }
}
