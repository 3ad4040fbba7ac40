/*
 * Binds a list of Coin objects to RecyclerView rows, each inflated from one layout resource chosen
 * at construction. onCreateViewHolder inflates that layout and CoinViewHolder looks up the row's
 * views once; onBindViewHolder then casts the holder and passes it to bindCoinToHolder, which
 * fills title, price, gift, badge, image and an optional discount. The list is held by reference
 * and read by position on every bind, so changes to it must be matched by adapter notifications.
 */
package app.coins;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;

import ir.melvono.baham.model.Coin;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

public class CoinAdapter extends RecyclerView.Adapter {
    public Context context;
    public List coins;
    public int layoutRes;

    /**
     * coinType is not read; this constructor always uses the fixed layout id set below.
     */
    public CoinAdapter(Context c, List coinList, String coinType) {
        this.context = c;
        this.coins = coinList;
        int resId = 2131558560;
        layoutRes = resId;
    }

    public CoinAdapter(Context context, List coinList, int layout) {
        this.context = context;
        this.coins = coinList;
        layoutRes = layout;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CoinViewHolder coinViewHolder = (CoinViewHolder) holder;
        bindCoinToHolder(coinViewHolder, position);
    }

    public Coin getItem(int position) {
        // Items are stored untyped; a non-Coin element fails here with ClassCastException.
        return (Coin) coins.get(position);
    }

    public void bindCoinToHolder(CoinViewHolder coinViewHolder, int position) {
        coinViewHolder.titleText.setText(AppUtils2.getNumberFormatter().localizeDigits(((Coin) coins.get(position)).getTitle()));
        TextView textView = coinViewHolder.priceText;
        StringBuilder sb = new StringBuilder();
        // The price goes through Long.valueOf outside any try, so a value it cannot parse throws
        // out of binding.
        sb.append(AppUtils2.getNumberFormatter().formatNumber(Long.valueOf(((Coin) coins.get(position)).getPrice())));
        // The same string resource is appended after both the price and the discount.
        sb.append(context.getString(2131952465));
        textView.setText(AppUtils2.getNumberFormatter().localizeDigits(sb.toString()));
        TextView textView2 = coinViewHolder.giftText;
        textView2.setText(AppUtils2.getNumberFormatter().localizeDigits(((Coin) coins.get(position)).getGift()));
        // Only a special value of exactly 1 shows the badge; any other value hides it, so recycled
        // rows never keep a stale badge.
        if (((Coin) coins.get(position)).getSpecial() == 1) {
            coinViewHolder.badge.setVisibility(View.VISIBLE);
        } else {
            coinViewHolder.badge.setVisibility(View.GONE);
        }
        coinViewHolder.coverImage.setImageURI(Uri.parse(((Coin) coins.get(position)).getPicLocation()));
        String dis = ((Coin) coins.get(position)).getDiscount();
        // A null, empty or "0" discount hides the discount view and ends binding; returning early
        // is fine because the discount is the last field bound.
        if (TextUtils.isEmpty(dis) || dis.equals("0")) {
            View view = coinViewHolder.discountText;
            if (view != null) {
                view.setVisibility(View.GONE);
                return;
            }
            return;
        }
        View view2 = coinViewHolder.discountText;
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
            try {
                // For a discount of "1500", the value is parsed, formatted, suffixed and
                // localized; a non-numeric value throws NumberFormatException and the catch hides
                // the view.
                String ss = AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(Long.valueOf(dis)) + (context.getString(2131952465)));
                SpannableString spannableString = new SpannableString(ss);
                // Both spans end at length minus one, so the last character gets neither
                // strikethrough nor colour.
                spannableString.setSpan(new StrikethroughSpan(), 0, ss.length() - 1, 0);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length() - 1, 0);
                coinViewHolder.discountText.setText(spannableString, TextView.BufferType.SPANNABLE);
            } catch (Exception ignore) {
                View view3 = coinViewHolder.discountText;
                if (view3 != null) {
                    view3.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        // Replaces the context given at construction with the parent's, which later binds use for
        // getString.
        context = parent.getContext();
        return new CoinViewHolder(view);
    }

    /**
     * discountText is null when the inflated layout has no view with that id, which is why binding
     * checks it before use.
     */
    public class CoinViewHolder extends RecyclerView.ViewHolder {
        public View badge;
        public ImageView coverImage;
        public TextView discountText, giftText, priceText, titleText;

        public CoinViewHolder(View itemView) {
            super(itemView);
            discountText = itemView.findViewById(R.id.txtDisCount);
            badge = itemView.findViewById(R.id.coin_badge);
            titleText = itemView.findViewById(R.id.txtTitle);
            priceText = itemView.findViewById(R.id.txtPrice);
            giftText = itemView.findViewById(R.id.txtGift);
            coverImage = itemView.findViewById(R.id.icon);
        }
    }
}
