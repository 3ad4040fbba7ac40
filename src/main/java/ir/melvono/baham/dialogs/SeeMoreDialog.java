/*
 * Lets the user buy a paid package for the message whose id comes in the arguments, paying with
 * coins. On creation it shows a progress dialog and starts two requests. The coin-balance reply
 * enables the OK button. The service-price reply fills a radio list and sets myCoins. Tapping OK
 * needs a chosen row, and then either offers the coin shop or asks for confirmation and sends the
 * purchase. The purchase reply updates the stored coin count and shows the result. WhenOnCreate,
 * setDialogText, startSupport and ShowDialog are the points a subclass can override.
 */
package ir.melvono.baham.dialogs;

import app.helpers.Logger;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.PaymentService;
import ir.melvono.baham.classes.Service;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.PaymentServices;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.ui.shop.GetCoinActivity;

import java.util.ArrayList;

public class SeeMoreDialog extends DialogFragment {
    ProgressBar progressBar;
    Button Btn_OK;
    protected ProgressDialog pd;
    /**
     * Stays null until a row is tapped; the OK handler checks for null and shows a toast asking
     * the user to pick one.
     */
    protected Service selectedPackage = null;
    /**
     * Holds one inflated row per service, in list order, so an index from showServices maps back
     * to its row; it is null until the price list arrives.
     */
    View[] rows;
    /**
     * Read from the arguments; it decides whether closing finishes the hosting activity or only
     * dismisses this dialog.
     */
    boolean isNew;
    protected String MessageID;
    /**
     * Stays 0 until the service-price reply sets it, so before that any package with a positive
     * price leads to the low-coin dialog.
     */
    int myCoins = 0;
    AlertDialog alertDialog;
    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnLater:
                    if (isNew) {
                        getActivity().finish();
                    } else {
                        getDialog().dismiss();
                    }
                    break;
                case R.id.btnOK:
                    if (selectedPackage == null) {
                        mToast.ShowToast(getActivity(), ToastType.Alert, getString(R.string.selectOne));
                    } else if (myCoins < Integer.valueOf(selectedPackage.getPrice())) {
                        ShowDialog();
                    } else {
                        startSupport();
                    }
                    break;
            }
        }
    };
    /**
     * Handles the purchase reply, which is a JSON object with error, str and return.MID fields.
     */
    protected Response.Listener<String> _Listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The reply can arrive after the fragment is detached, when getActivity would be null,
            // so nothing runs unless it is still added.
            if (isAdded()) {
                try {
                    alertDialog = new AlertDialog.Builder(getActivity()).create();
                    JsonObject Json = (JsonObject) new JsonParser().parse(response);
                    int Error = Json.get("error").getAsInt();
                    String str = Json.get("str").getAsString();
                    JsonObject result = new JsonObject();
                    // If return is absent or is not an object, result stays empty, MID cannot be
                    // read, and the outer catch ends the handler before any dialog is shown.
                    try {
                        result = Json.get("return").getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String MID = result.get("MID").getAsString();
                    alertDialog.setMessage(str);
                    // An error of -1 stores the server's MID value as the coin count. Any other
                    // value subtracts the price locally, so myCoins 120 with price "50" stores
                    // "70".
                    if (Error == -1) {
                        Public_Function.SetCoin(getActivity(), MID);
                        pd.dismiss();
                        alertDialog.setTitle(getResources().getString(R.string.Error));
                        alertDialog.show();
                    } else {
                        Public_Function.SetCoin(getActivity(), String.valueOf((myCoins - Integer.valueOf(selectedPackage.getPrice()))));
                        pd.dismiss();
                        alertDialog.setTitle(getResources().getString(R.string.Success));
                        alertDialog.setButton(Dialog.BUTTON_POSITIVE, "قبول", (dialog, which) -> onDialogOk(dialog, which));
                        // The success dialog cannot be cancelled, so only its positive button
                        // closes it, and that button then closes this dialog or the activity, just
                        // as Later does.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                } catch (Exception v) {
                    v.printStackTrace();
                }
            }
        }

        private void onDialogOk(DialogInterface dialog, int which) {
            if (isNew) {
                getActivity().finish();
            } else {
                getDialog().dismiss();
            }
        }
    };
    protected Response.ErrorListener _ErrorListener = error -> showHttpError(error);
    /**
     * The reply is comma-separated text. For example, "120, 15" stores "120" as the coin count and
     * "15" as free_coins. The first field is parsed without trimming, and any parse failure skips
     * the storing.
     */
    Response.Listener<String> coinsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (isAdded()) {
                try {
                    String[] coins = response.split(",");
                    Integer score = Integer.valueOf(coins[0]);
                    Public_Function.SetCoin(getActivity(), coins[0].trim());
                    if (coins.length > 1)
                        SecureSharedData.saveData(getActivity(), "free_coins", coins[1].trim());
                } catch (Exception v) {
                }
                // This runs even when parsing failed, so OK becomes usable as soon as the balance
                // request answers.
                progressBar.setVisibility(View.GONE);
                Btn_OK.setText(getString(R.string.taiid));
                Btn_OK.setEnabled(true);
            }
        }
    };
    /**
     * Only shows a toast, so on failure OK stays disabled and the spinner stays visible.
     */
    Response.ErrorListener coinsErrorListener = error -> onCoinsError(error);

    public SeeMoreDialog() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window gets content, so it comes
        // before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View v = inflater.inflate(R.layout.see_more_dialog, container, false);
        pd = Public_Function.DefinePD(getActivity());
        // The progress dialog is dismissed once the service list has been built or the price
        // request fails. A parse failure leaves it showing.
        pd.show();
        // Reads MessageID and isNew before anything below can use them.
        WhenOnCreate(v);
        Button Btn_LATER = (Button) v.findViewById(R.id.btnLater);
        Btn_OK = (Button) v.findViewById(R.id.btnOK);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        RadioGroup menuListView = (RadioGroup) v.findViewById(R.id.RGroup);
        MainNetwork.GetMyCoins(getActivity(), coinsListener, coinsErrorListener);
        // Volley delivers replies on the main thread, so this runs before coinsListener can enable
        // the button again.
        Btn_OK.setEnabled(false);
        Btn_LATER.setOnClickListener(buttonClickListener);
        Btn_OK.setOnClickListener(buttonClickListener);

        setDialogText(v);
        // Its reply builds the rows inside the RadioGroup, and its failure dismisses the progress
        // dialog.
        MainNetwork.Get_Service_Price(getActivity(), PaymentServices.more_view, response -> showServices(menuListView, response), error -> showHttpError(error));
        return v;
    }

    protected void WhenOnCreate(View v) {
        // Needs non-null arguments carrying MSGID and isNew.
        MessageID = getArguments().getString("MSGID");
        isNew = getArguments().getBoolean("isNew");
    }

    /**
     * Parses the reply with Gson into a PaymentService. Each service becomes a row with localized
     * digits, and the row's tag holds the Service so selectRow can recover it. Both the row and
     * its Opt view select it.
     */
    private void showServices(RadioGroup menuListView, String response) {
        if (isAdded())
            try {
                Gson gson = new GsonBuilder().create();
                PaymentService paymentService = gson.fromJson(response, new TypeToken<PaymentService>() {
                }.getType());
                if (paymentService != null) {
                    myCoins = paymentService.getMyCoins();
                    ArrayList<Service> list = paymentService.getServices();
                    // Replaces any earlier array, so the array always matches the rows added on
                    // this pass.
                    rows = new View[list.size()];
                    int i = 0;
                    for (Service service : list) {
                        rows[i] = LayoutInflater.from(getActivity()).inflate(R.layout.support_post_one_row, null);
                        TextView txt = (TextView) rows[i].findViewById(R.id.txt);
                        TextView Opt = (TextView) rows[i].findViewById(R.id.Opt);
                        txt.setText(AppUtils2.getNumberFormatter().localizeDigits(String.format(getString(R.string.seeMoreRowTextFormat), service.getExtra_data(), service.getPrice())));
                        rows[i].setTag(service);
                        rows[i].setOnClickListener(v -> selectRow(v));
                        // The lambda needs an effectively final copy of the loop counter.
                        int finalI = i;
                        Opt.setOnClickListener(v -> onRowOptionClick(finalI,v));
                        menuListView.addView(rows[i]);
                        i++;
                    }
                    // Reached only when Gson returned an object, so a null parse result leaves the
                    // progress dialog open.
                    pd.dismiss();
                }
            } catch (Exception v) {
                v.printStackTrace();
            }
        Logger.log(response);
    }

    /**
     * Routes a tap on a row's radio button through the same selection logic, using the row index
     * captured when the row was built.
     */
    private void onRowOptionClick(int num,View v) {
        selectRow(rows[num]);
    }

    /**
     * Unchecks Opt in every row and then checks the tapped one, so exactly one row shows as
     * chosen. The view passed in must be a row whose tag is a Service.
     */
    private void selectRow(View v) {
        selectedPackage = (Service) v.getTag();
        for (View view : rows) {
            RadioButton Opt = (RadioButton) view.findViewById(R.id.Opt);
            Opt.setChecked(false);
        }
        RadioButton Opt = (RadioButton) v.findViewById(R.id.Opt);
        Opt.setChecked(true);
    }

    /**
     * An empty hook that a subclass can use to fill texts in the inflated view.
     */
    protected void setDialogText(View v) {
    }

    /**
     * Asks for confirmation, and only the yes button sends the purchase.
     */
    protected void startSupport() {
        Logger.log("Price : " + selectedPackage.getPrice());
        Logger.log("ExtraData : " + selectedPackage.getExtra_data());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Buy));
        builder.setMessage(getString(R.string.AreYouSure));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> onPurchaseConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> onPurchaseCancelled(dialog, which));
        builder.show();
    }

    private void onPurchaseConfirmed(DialogInterface dialog, int which) {
        pd.show();
        // The request carries the message id and the package's extra data, not its price.
        MainNetwork.SetMoreView(getActivity(), _Listener, _ErrorListener, MessageID, selectedPackage.getExtra_data());
    }

    private static void onPurchaseCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Shared by the price-list and purchase requests; it closes the progress dialog shown for
     * either.
     */
    private void showHttpError(VolleyError error) {
        pd.dismiss();
        mToast.ShowHttpError(getActivity());
    }

    /**
     * Shown when the balance is below the price; it offers the coin shop or cancellation.
     */
    protected void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.MoneyISLow));
        builder.setMessage(getString(R.string.TheMoneyISLowMSG));
        builder.setPositiveButton(getString(R.string.addCoin), (dialog, which) -> onAddCoinClicked(dialog, which));
        builder.setNegativeButton(getString(R.string.Cancel), (dialog, which) -> onLowCoinsCancelled(dialog, which));
        builder.show();
    }

    private void onAddCoinClicked(DialogInterface dialog, int which) {
        // Opens the coin shop on top, and this dialog stays as it is.
        Intent i = new Intent(getActivity(), GetCoinActivity.class);
        startActivity(i);
    }

    private static void onLowCoinsCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onCoinsError(VolleyError error) {
        // Guarded because the balance reply may come after the fragment is detached.
        if (isAdded()) {
            mToast.ShowHttpError(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the window span the full width, with height fitting the content. This is done
            // in onStart, when the dialog exists; getDialog is null if the fragment is not shown
            // as a dialog.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
                            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
