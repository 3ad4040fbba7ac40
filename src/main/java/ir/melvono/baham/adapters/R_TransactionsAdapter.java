/*
 * Shows a coin transaction history in a RecyclerView, where each Transaction becomes a row with a
 * localized type label, a relative time, a signed and colored coin amount and the remaining
 * balance. The constructor loads the label strings from the Transactions array resource once. On
 * every bind, createLabel picks one of those strings by transaction type, together with the type's
 * negative flag. The list passed in is kept by reference, so add and outside changes alter what is
 * shown once the RecyclerView is told to refresh.
 */
package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.Transaction;
import ir.melvono.baham.enums.TransactionType;
import ir.melvono.baham.share.Public_Function;

import java.util.List;

public class R_TransactionsAdapter extends RecyclerView.Adapter<R_TransactionsAdapter.ViewHolder> {
    /**
     * Label strings are indexed by createLabel, and reading index 15 for create_group needs the
     * array resource to hold at least 16 entries.
     */
    private String[] labels;
    private Context context;
    private List<Transaction> transactions;

    public R_TransactionsAdapter(Context context, List<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
        labels = context.getResources().getStringArray(R.array.Transactions);
    }

    /**
     * Appends to the shared list without any notify call, so the caller must refresh the
     * RecyclerView for new rows to appear.
     */
    public void add(List<Transaction> Trans) {
        transactions.addAll(Trans);
    }

    public int getCount() {
        return transactions.size();
    }

    public Transaction getItem(int arg0) {
        return transactions.get(arg0);
    }

    @Override
    public R_TransactionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_item, parent, false);
        // Replaces the stored context with the parent's, which onBindViewHolder then uses to
        // resolve the red and green colors.
        context = parent.getContext();

        R_TransactionsAdapter.ViewHolder vh = new R_TransactionsAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(R_TransactionsAdapter.ViewHolder holder, int position) {
        TransactionLabel label = createLabel(transactions.get(position).getType());
        holder.typeView.setText(label.getText());
        // The stored time is multiplied by 1000 before PrettyTime formats it as a relative time.
        holder.timeView.setText(Public_Function.PrettyTime(transactions.get(position).getTime() * 1000));
        // Sign and color follow the type, not the coin value: a negative type shows red with a "-"
        // prefix and any other shows green with "+", so a stored coin of 50 becomes -50 or +50
        // before its digits are localized.
        if (label.isNegative()) {
            holder.coinView.setTextColor(context.getResources().getColor(R.color.MaterialRed));
            holder.coinView.setText(AppUtils2.getNumberFormatter().localizeDigits("-" + AppUtils2.getNumberFormatter().formatNumber(transactions.get(position).getCoin()) + ""));
        } else {
            holder.coinView.setTextColor(context.getResources().getColor(R.color.my_green));
            holder.coinView.setText(AppUtils2.getNumberFormatter().localizeDigits("+" + AppUtils2.getNumberFormatter().formatNumber(transactions.get(position).getCoin()) + ""));
        }
        // The remaining balance gets the same number formatting and digit localization but no sign
        // or color change.
        holder.remainingView.setText(AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(transactions.get(position).getRemaning()) + ""));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Maps each transaction type to a fixed index in labels, where free_coins and add_gift share
     * index 2. A type without a case keeps the empty text, and the negative flag always comes from
     * the type itself.
     */
    private TransactionLabel createLabel(TransactionType type) {
        String text = "";
        switch (type) {
            case support_group:
                text = labels[8];
                break;
            case support_channel:
                text = labels[4];
                break;
            case support_post:
                text = labels[5];
                break;
            case invite_friend:
                text = labels[6];
                break;
            case invite_gift:
                text = labels[7];
                break;
            case buy_medal:
                text = labels[9];
                break;
            case backed_coins:
                text = labels[10];
                break;
            case buy_sticker:
                text = labels[1];
                break;
            case free_coins:
                text = labels[2];
                break;
            case golden_user:
                text = labels[3];
                break;
            case add_coins:
                text = labels[0];
                break;
            case create_group:
                text = labels[15];
                break;
            case chatting_list:
                text = labels[11];
                break;
            case change_username:
                text = labels[12];
                break;
            case add_gift:
                text = labels[2];
                break;
            case add_game:
                text = labels[13];
                break;
            case remove_game:
                text = labels[14];
                break;
        }
        return new TransactionLabel(type.isNegative(), text);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a row's id changes when items are inserted before it.
        return position;
    }

    /**
     * Pairs the display text with whether the amount counts as spent, so onBindViewHolder reads
     * both from one lookup.
     */
    private class TransactionLabel {
        String text;
        boolean negative;

        private TransactionLabel(boolean negative, String text) {
            this.negative = negative;
            this.text = text;
        }

        private boolean isNegative() {
            return negative;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Caches the text views of a transaction_item row so each bind reuses the same lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView typeView, timeView, coinView, remainingView;
        View parentView;

        public ViewHolder(View v) {
            super(v);
            parentView = v.findViewById(R.id.Parent);
            typeView = v.findViewById(R.id.txtType);
            timeView = v.findViewById(R.id.txtTime);
            coinView = v.findViewById(R.id.txtCoin);
            remainingView = (TextView) v.findViewById(R.id.txtRemaining);
        }
    }
}
