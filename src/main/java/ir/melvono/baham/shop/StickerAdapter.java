/*
 * Binds each Sticker of the given list to a row_sticker_in_special row. The row count is the
 * list's size. Each bind sets the title, the price text and exactly one of two icon views, the
 * drawee for still packs and the animation view for animated ones.
 */
package ir.melvono.baham.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.Sticker;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

/**
 * The sticker packs of one category in StickersList: name, price (or "free") and icon, animated
 * packs through the animation view. Taps are read by the list's touch listener.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private final List<Sticker> stickers;

    public StickerAdapter(List<Sticker> stickers) {
        // The list is kept by reference, not copied, so later changes show only once the caller
        // notifies the adapter.
        this.stickers = stickers;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView, priceView;
        final SimpleDraweeView iconView;
        final BahamAnimationView animationView;

        ViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.txt);
            priceView = v.findViewById(R.id.txtPrice);
            iconView = v.findViewById(R.id.img);
            animationView = v.findViewById(R.id.animationView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker_in_special, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        holder.titleView.setText(sticker.getName());
        // A price above zero is formatted in the app's digits, so 500 becomes formatNumber("500").
        // A price of zero or less shows the free string instead.
        holder.priceView.setText(sticker.getPrice() > 0
                ? AppUtils2.getNumberFormatter().formatNumber(String.valueOf(sticker.getPrice()))
                : holder.itemView.getContext().getString(R.string.free));
        // Holders are reused, so both views' visibility is set on every bind. The hidden view is
        // INVISIBLE rather than GONE, so it keeps its space in the row.
        boolean animated = sticker.getType() == Sticker.Type.Animated;
        holder.animationView.setVisibility(animated ? View.VISIBLE : View.INVISIBLE);
        holder.iconView.setVisibility(animated ? View.INVISIBLE : View.VISIBLE);
        // Only the visible view is given the icon URL: the animation view for animated packs, the
        // drawee otherwise.
        if (animated)
            holder.animationView.setAnimationFromUrl(sticker.getIcon());
        else
            holder.iconView.setImageURI(sticker.getIcon());
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
