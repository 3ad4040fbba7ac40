/*
 * Shows purchasable coin packages, each with a title, a price in Tomans, a gift amount, an icon
 * and a special badge. The constructor compares the profile's user name with the stored "uname"
 * value. A mismatch marks the list as another user's profile, which recolors the header of every
 * row. All displayed numbers pass through the number formatter's digit localization.
 */
package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.Coin;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.List;

public class R_CoinsAdapter extends RecyclerView.Adapter<R_CoinsAdapter.ViewHolder> {
    private Context context;
    private boolean isForeignProfile = false;
    private List<Coin> coins;

    public R_CoinsAdapter(Context context, List<Coin> coins, String profileUName) {
        this.context = context;
        this.coins = coins;
        // Any mismatch marks the profile as foreign, including the case where nothing is stored
        // and the default "0" is compared.
        if (!profileUName.equals(SecureSharedData.getData(context, "uname", "0")))
            isForeignProfile = true;

    }

    /**
     * Appends without notifying the RecyclerView, so the caller must notify before the new rows
     * appear.
     */
    public void add(List<Coin> groups) {
        this.coins.addAll(groups);
    }

    public int getCount() {
        return coins.size();
    }

    public Coin getItem(int location) {
        return coins.get(location);
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_item, parent, false);
        // Replaces the stored context with the parent's, which is later used for strings and
        // colors.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.title.setText(AppUtils2.getNumberFormatter().localizeDigits(coins.get(position).getTitle()));
        // The price is formatted as a number, the Tomans string is appended, and the digits of the
        // combined text are then localized.
        holder.price.setText(AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getNumberFormatter().formatNumber(Long.valueOf(coins.get(position).getPrice())) + context.getString(R.string.Tomans)));
        holder.gift.setText(AppUtils2.getNumberFormatter().localizeDigits(coins.get(position).getGift()));
        // Only the foreign case sets a color. The flag is the same for every row, so recycled
        // headers never need resetting.
        if (isForeignProfile == true) {
            holder.header.setBackgroundColor(context.getResources().getColor(R.color.Baham2colorPrimary));
        }
        // The badge shows only when getSpecial() is 1, and the explicit GONE clears it on recycled
        // holders.
        if (coins.get(position).getSpecial() == 1) {
            holder.specialIcon.setVisibility(View.VISIBLE);
        } else {
            holder.specialIcon.setVisibility(View.GONE);
        }
        // The icon is loaded from a URI parsed from the stored picture location string.
        holder.icon.setImageURI(Uri.parse(coins.get(position).getPicLocation()));


    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, price, gift;
        ImageView icon;
        View header;
        View specialIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            specialIcon = itemView.findViewById(R.id.img_Special);
            title = itemView.findViewById(R.id.CoinTitle);
            price = itemView.findViewById(R.id.txtPrice);
            gift = itemView.findViewById(R.id.txtGift);
            icon = itemView.findViewById(R.id.icon);
            header = itemView.findViewById(R.id.Header);
        }
    }
}
