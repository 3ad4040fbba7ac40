/*
 * Shows a purchase invoice for a coin package passed in the arguments and reports the buyer's
 * acceptance to the host activity. onCreateView reads the Coin stored under "Data", shows its
 * price, a 9% tax and the final total, and wires the two buttons. Accepting hands that same Coin
 * to the activity's AcceptInterface and closes the dialog, while cancelling only closes it.
 * onStart then stretches the dialog to full width.
 */
package ir.melvono.baham.shop;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.Coin;
import ir.melvono.baham.enums.CoinType;
import ir.melvono.baham.interfaces.AcceptInterface;
import ir.melvono.baham.zarinpal.PaymentManager;


public class FactorDialog extends DialogFragment {
    /**
     * Set from the host activity in onCreateView, so that activity must implement AcceptInterface
     * or the cast throws ClassCastException.
     */
    AcceptInterface acceptListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is removed before the layout is inflated, while the window has no content yet;
        // the transparent background means only the inflated layout's own background is visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.factor_dialog_layout, container, false);
        acceptListener = (AcceptInterface) getActivity();
        TextView txtTax = (TextView) view.findViewById(R.id.txtTax);
        TextView txtFinalMoney = (TextView) view.findViewById(R.id.txtFinalMoney);
        final Coin data = getArguments().getParcelable("Data");
        // Runs before every getTax() check below, so clearing the tax here affects both how the
        // tax line looks and whether tax is added to the total.
        if (PaymentManager.payWithoutMarket()) data.setTax(0);

        // The price is parsed from its string form, and a non-numeric price throws
        // NumberFormatException here; for example, "10000" gives key 10000.
        int key = Integer.valueOf(data.getPrice());

        TextView txtCost = (TextView) view.findViewById(R.id.txtPrice);
        txtCost.setText(String.format("%s %s", AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(Long.valueOf(data.getPrice()))), getString(R.string.Tomans)));
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText(String.format("%s %s %s", getResources().getString(R.string.Buy), AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(data.getCoin())), getString(data.getCoinType() == CoinType.Coin ? R.string.Coins : R.string.AsGiftCard)));
        // Without tax the amount is still displayed, but in red and struck through, and it is not
        // added to the total below.
        if (!data.getTax()) {
            txtTax.setTextColor(getResources().getColor(R.color.MaterialRed));
            txtTax.setPaintFlags(txtTax.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtTax.setTypeface(null, Typeface.NORMAL);
        }
        txtTax.setText(String.format("%s %s", AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(calculateTax(key))), getString(R.string.Tomans)));
        // The total is the price plus tax only when tax applies: 10000 with tax gives 10000 + 900
        // = 10900, and without tax it stays 10000.
        txtFinalMoney.setText(String.format("%s %s", AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber((key + (data.getTax() ? calculateTax(key) : 0)))), getString(R.string.Tomans)));
        view.findViewById(R.id.btnAccept).setOnClickListener(v -> onAccept(data, v));
        view.findViewById(R.id.BtnCancel).setOnClickListener(v -> onCancel(v));
        return view;
    }

    private void onAccept(Coin data, View view) {
        acceptListener.Accepted(data);
        dismiss();
    }

    private void onCancel(View view) {
        dismiss();
    }

    /**
     * Rounds 9% of the price to the nearest whole unit: 10000 * 0.09 = 900, and 10005 * 0.09 =
     * 900.45 rounds to 900.
     */
    private int calculateTax(int key) {
        return (int) Math.round(key * .09);
    }

    /**
     * Runs once the dialog window exists, so full width and content height are applied to the
     * shown window; the null check covers the fragment being used without a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
