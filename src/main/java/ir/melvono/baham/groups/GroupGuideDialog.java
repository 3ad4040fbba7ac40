/*
 * A dialog that guides the user through creating a group. When the view is built it fetches the
 * price of the create_group service. Once the price arrives, the submit button opens friend
 * selection if the user has enough coins, and otherwise offers to open the coin shop. Submit also
 * requires the rules checkbox to be ticked. The rules button fetches a help entry and opens it in
 * GroupGuideActivity. A successful friend selection closes the dialog and passes RESULT_OK to the
 * target fragment.
 */
package ir.melvono.baham.groups;

import app.helpers.Logger;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.PaymentService;
import ir.melvono.baham.classes.help;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.PaymentServices;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.ui.conversation.channel.SelectFromFriendsActivity;
import ir.melvono.baham.ui.rules.GroupGuideActivity;
import ir.melvono.baham.ui.shop.GetCoinActivity;

public class GroupGuideDialog extends DialogFragment {


    public GroupGuideDialog()
    {
    }

    /**
     * Created in onCreateView. It is shown by the rules button and dismissed in both help
     * callbacks.
     */
    ProgressDialog progressDialog;
    CheckBox check;
    Button btnSubmit;
    /**
     * Shared by the rules, later and submit buttons. btnSubmit is only bound to it once the price
     * response shows enough coins.
     */
    View.OnClickListener clk=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSubmit:
                    // Request code 2000 is the one onActivityResult checks.
                    if (check.isChecked()) {
                        startActivityForResult(new Intent(getActivity(), SelectFromFriendsActivity.class), 2000);
                    }
                    else {
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert,getString(R.string.YouMustReadRules));
                    }
                    break;
                case R.id.btnLater:
                    getDialog().dismiss();
                    break;
                case R.id.BTNRule:
                    progressDialog.show();
                    // "group_rules" selects which help entry the server returns; the result opens
                    // the group rules screen.
                    MainNetwork.Get_HelpDetail(getActivity(), helpListener, errorListener, "group_rules");
                    break;
            }
        }
    };

    /**
     * The system calls this to get the DialogFragment's layout, regardless
     * of whether it's being displayed as a dialog or an embedded fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       // Must exist before any click, since the rules button calls show() on it.
       progressDialog=Public_Function.DefinePD(getActivity());
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.group_guide_dialog, container, false);
        check = (CheckBox) view.findViewById(R.id.Check);
        view.findViewById(R.id.BTNRule).setOnClickListener(clk);
        view.findViewById(R.id.btnLater).setOnClickListener(clk);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        // Hidden once the price has been displayed.
        final View loadingView = view.findViewById(R.id.img_loading);
        // Asynchronous: until this response arrives, no click listener is set on btnSubmit here.
        MainNetwork.Get_Service_Price(getActivity(), PaymentServices.create_group, s -> {
            // Skips UI work if the fragment was detached while the request ran, because getString
            // and getActivity need an attached fragment.
            if (isAdded()) {
                try {
                    PaymentService p = new GsonBuilder().create().fromJson(s, new TypeToken<PaymentService>() {
                    }.getType());
                    // Only the first service entry is used. An empty services list throws from
                    // get(0) and lands in the catch below.
                    if (p != null) {
                        ((TextView) view.findViewById(R.id.txtGroupPrice)).setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(p.getServices().get(0).getPrice())) + " " + getString(R.string.Coins));
                        btnSubmit.setText(getString(R.string.Accept));
                        btnSubmit.setEnabled(true);
                        loadingView.setVisibility(View.GONE);
                        // Example: a price of 50 with myCoins 30 fails the check, so tapping
                        // submit opens the buy-coins prompt instead of friend selection.
                        if (p.getMyCoins() >= Integer.valueOf(p.getServices().get(0).getPrice()))
                            btnSubmit.setOnClickListener(clk);
                        else
                            btnSubmit.setOnClickListener(view1 -> ShowAddCoinToUseDialog());
                    }
                } catch (Exception e) {
                    // Any parse or format failure shows the HTTP error toast and closes the whole
                    // dialog.
                    e.printStackTrace();
                    mToast.ShowHttpError(getActivity());
                    getDialog().dismiss();
                }
            }
            // Logs the raw response even when the fragment is no longer attached.
            Logger.log(s);
        }, error -> {
            // Unlike a parse failure, a network error leaves the dialog open with submit still
            // unbound.
            if (isAdded()) {
                mToast.ShowHttpError(getActivity());
            }
        });
        return view;
    }

    /**
     * Handles the help entry requested by the rules button and opens it with ID, Name, Color,
     * Color2 and EnName as extras.
     */
    Response.Listener<String> helpListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            if (isAdded()) {
                try {
                    // Dismissed first, so the spinner closes even if parsing then fails.
                    progressDialog.dismiss();
                    final help i = new GsonBuilder().create().fromJson(s, help.class);
                    // An ID of 0 or below opens nothing and shows no message.
                    if (i.getID() > 0) {
                        Intent intent = new Intent(getActivity(), GroupGuideActivity.class);

                        intent.putExtra("ID", i.getID());
                        intent.putExtra("Name", i.getName());
                        intent.putExtra("Color", i.getColor());
                        intent.putExtra("Color2", i.getColor2());
                        intent.putExtra("EnName", i.getEnName());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // A parse failure shows the same message as a network error.
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.profile_link_error));
                }
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(isAdded()) {
                progressDialog.dismiss();
                mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.profile_link_error));
            }
        }
    };
    /**
     * Asks, with a hard-coded message, whether to buy coins. Request code 130 is not checked in
     * onActivityResult, so returning from the shop does not re-fetch the price or rebind
     * btnSubmit.
     */
    private void ShowAddCoinToUseDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Setting Dialog Message
        alertDialog.setMessage("اعتبار شما برای ساخت گروه کافی نمی باشد" + "\n" + "آیا قصد خرید سکه دارید؟");
        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), (dialog, which) -> {
            startActivityForResult(new Intent(getActivity(), GetCoinActivity.class), 130);
        });

        // No-op listener, so this button just closes the alert.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.No), (dialog, which) -> {
        });
        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the friend-selection result is handled. Any other request code is ignored.
        if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                getDialog().dismiss();
                // Requires the caller to have set a target fragment, or getTargetFragment()
                // returns null. The hosting activity's intent is forwarded, not the returned data.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
            } else if (resultCode == Activity.RESULT_CANCELED)
                getDialog().dismiss();
        }
    }
}
