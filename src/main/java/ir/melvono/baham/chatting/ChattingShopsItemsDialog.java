/*
 * Lets the user buy a chatting extra. On creation it requests, together, the priced options for
 * the ChattingShop passed as the "Type" argument and the user's coin balance, then lists the
 * options as selectable rows. The chosen option's id is kept in the container's tag. OK sends that
 * id with the hosting ChattingActivity's city and location once the balance exceeds 50. Results go
 * to the target fragment through onActivityResult: RESULT_OK only after the server's answer dialog
 * is confirmed, RESULT_CANCELED on Later or any failure.
 */
package ir.melvono.baham.chatting;

import app.helpers.Logger;

import ir.melvono.baham.util.utils.AppUtils2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ChattingValues;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ChattingShop;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.ArrayList;
import java.util.List;

public class ChattingShopsItemsDialog extends DialogFragment implements View.OnClickListener {


    View progressView, mainProgress;
    LinearLayout container;
    Button okButton;
    List<ChattingValues> values = new ArrayList<>();
    private ProgressDialog pd;
    /**
     * errorListener is shared by all three requests, so any failing request cancels the dialog.
     */
    Response.Listener<String> valuesListener = response -> onValuesResponse(response);
    Response.ErrorListener errorListener = error -> onValuesError(error);
    Response.Listener<String> extraListener = response -> onExtraResponse(response);
    Response.Listener<String> coinsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            onCoinsResponse(response);
        }


        // The reply is comma separated, coins first and free coins second: "120, 30" stores 120
        // coins and saves "30" as free_coins. The spinner is hidden and OK is relabeled and
        // enabled whether or not parsing succeeded. isAdded keeps a late reply from touching a
        // detached dialog.
        public void onCoinsResponse(String jsson) {
            if (isAdded()) {
                try {
                    String[] coins = jsson.split(",");
                    // throws if the coin count is not a number
                    Integer.valueOf(coins[0]);
                    Public_Function.SetCoin(getActivity(), coins[0].trim());
                    if (coins.length > 1)
                        SecureSharedData.saveData(getActivity(), "free_coins", coins[1].trim());
                } catch (Exception ex) {
                }
                progressView.setVisibility(View.GONE);
                okButton.setText(getString(R.string.taiid));
                okButton.setEnabled(true);

            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // getDialog is null when the fragment is not shown as a dialog. Otherwise the window
            // takes full width and a height that fits its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be requested before content is added to the window.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        return inflater.inflate(R.layout.chatting_shop_items, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnLater).setOnClickListener(this);
        progressView = view.findViewById(R.id.mprogress);
        mainProgress = view.findViewById(R.id.mainProgress);
        okButton = (Button) view.findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        container = (LinearLayout) view.findViewById(R.id.ln);
        // The two requests run at once, and their replies may arrive in either order.
        MainNetwork.get_chatting_Values(getActivity(), valuesListener, errorListener, (ChattingShop) getArguments().getSerializable("Type"));
        MainNetwork.GetMyCoins(getActivity(), coinsListener, errorListener);
        pd = Public_Function.DefinePD(getActivity());

    }

    private void onValuesResponse(String response) {
        try {
            Gson gson = new GsonBuilder().create();
            // On bad JSON the dialog closes as cancelled, like on a network error.
            values = gson.fromJson(response, new TypeToken<List<ChattingValues>>() {
            }.getType());
            showValues();
            Logger.log(response);
        } catch (Exception ex) {
            onValuesError(null);
        }
    }

    /**
     * isAdded makes a reply arriving after the dialog is gone do nothing. Otherwise it shows an
     * error toast, closes the progress dialog and this dialog, and reports RESULT_CANCELED.
     */
    private void onValuesError(VolleyError error) {
        if (isAdded()) {
            mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.http_error));
            pd.dismiss();
            dismiss();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
        }

    }

    @Override
    public void onClick(View v) {
        String id;
        switch (v.getId()) {
            case R.id.btnLater:
                dismiss();
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
                break;
            case R.id.btnOK:
                id = String.valueOf(container.getTag());
                // String.valueOf turns an unset tag into "null", and that is how a missing
                // selection is detected.
                if (id.equals("null"))
                    mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.PleaseSelectOne));
                else {
                    int money = Public_Function.GetCoins(getActivity());
                    // The check is strict: 51 coins proceed, while 50 show the low-money toast.
                    if (money > 50) {
                        pd.show();
                        MainNetwork.extra_in_chatting(getActivity(), extraListener, errorListener, id, ((ChattingActivity) getActivity()).city, ((ChattingActivity) getActivity()).location);
                    } else
                        mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.TheMoneyISLowMSG));
                }
                break;
        }
    }

    private void showValues() {
        // Each row is tagged with its option id, the tag that onValueClick copies into the
        // container and resetRowColors uses to find rows again. An empty list adds no rows and
        // only hides the spinner.
        for (ChattingValues v : values) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.chatting_shop_one_item, null);
            ((TextView) view.findViewById(R.id.Desc)).setText(v.getDescription());
            ((TextView) view.findViewById(R.id.txtPrice)).setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(v.getMprice())));
            view.setTag(v.getId());
            view.setOnClickListener(v1 -> onValueClick(view, v1));
            container.addView(view);

        }
        mainProgress.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    private void onValueClick(View view, View view1) {
        // Single selection works by whitening every row and then graying the tapped one.
        container.setTag(view.getTag());
        resetRowColors();
        view.findViewById(R.id.Row).setBackgroundColor(getResources().getColor(R.color.GrayMiddle));


    }

    private void resetRowColors() {
        // findViewWithTag compares with equals and returns the first match, so each option needs a
        // distinct id for its row to be reset.
        for (ChattingValues v : values)
            container.findViewWithTag(v.getId()).findViewById(R.id.Row).setBackgroundColor(getResources().getColor(R.color.White));

    }

    private void onExtraResponse(String response) {
        try {
            // The OK result is reported only when the JSON dialog is confirmed. The progress dialog
            // stays up until then.
            Public_Function.ShowJsonDialog(getActivity(), response, (dialog, which) -> onDialogConfirm(dialog, which), null);
        } catch (Exception ex) {
            onValuesError(null);
        }
    }

    /**
     * Runs when the server's answer dialog is confirmed. It closes the progress dialog shown on OK
     * and then this dialog before reporting RESULT_OK.
     */
    private void onDialogConfirm(DialogInterface dialog, int which) {
        pd.dismiss();
        dismiss();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());


    }
}
