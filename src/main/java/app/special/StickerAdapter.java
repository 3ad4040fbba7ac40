/*
 * Shows a horizontal row of sticker cards built from a list of Sticker models. onCreateViewHolder
 * inflates the row layout and stores the parent's context, which bindStickerView later uses for
 * colors, strings and launching, so binding depends on creation having run first. Each bind resets
 * the state a recycled card may carry. It then shows the price or discount, an animation or a
 * static icon, and sets card widths when the list is short. Tapping a card opens the sticker
 * detail screen only for subscribed users.
 */
package app.special;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Sticker;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.ui.compose.ComposeHostActivity;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

import app.helpers.UserSession;

public class StickerAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; item count and binding read it directly.
     */
    public ArrayList<Sticker> stickers;
    /**
     * Null until the first onCreateViewHolder call sets it.
     */
    public Context context;

    public StickerAdapter(ArrayList<Sticker> stickers) {
        this.stickers = stickers;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, priceView, discountView;
        public SimpleDraweeView iconView;
        public BahamAnimationView animationView;
        public View container;

        public StickerViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.txt);
            priceView = v.findViewById(R.id.txtPrice);
            discountView = v.findViewById(R.id.txtDiscount);
            iconView = v.findViewById(R.id.img);
            container = v.findViewById(R.id.container);
            animationView = v.findViewById(R.id.animationView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindStickerView((StickerViewHolder) holder, position);
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public final void onStickerClick(Sticker sticker, View view) {
        if (UserSession.isSubscribed()) {
            // For users without a subscription the tap does nothing.
            ComposeHostActivity.launch(context, new ComposeScreen.StickerDetail(null, null, sticker, null));
        }
    }

    public void bindStickerView(StickerViewHolder holder, int position) {
        Sticker sticker = (Sticker) stickers.get(position);
        // Reset on every bind, since a recycled holder may still show the previous sticker's
        // discount, color or icon state.
        holder.iconView.setVisibility(View.VISIBLE);
        holder.titleView.setTypeface(Typeface.DEFAULT);
        holder.titleView.setText(sticker.getName());
        holder.discountView.setVisibility(View.GONE);
        // Clears the strike-through flag by ANDing with its complement and keeps the other paint
        // flags.
        holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        holder.priceView.setTextColor(this.context.getResources().getColor(R.color.colorPrimaryDark));
        if (sticker.getPrice() > 0) {
            holder.priceView.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(sticker.getPrice())));
            // With a discount, the struck-through view shows the original price (16 is
            // Paint.STRIKE_THRU_TEXT_FLAG), and the main price view shows the discount value in
            // red.
            if (sticker.getDiscount() > 0) {
                holder.discountView.setPaintFlags(holder.discountView.getPaintFlags() | 16);
                holder.discountView.setVisibility(View.VISIBLE);
                holder.discountView.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(sticker.getPrice())));
                holder.priceView.setTextColor(this.context.getResources().getColor(R.color.Red2));
                holder.priceView.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(sticker.getDiscount())));
            }
        } else {
            // A price of zero or less shows the free label.
            holder.priceView.setText(this.context.getString(R.string.free));
        }
        // Only one of the two views is shown; INVISIBLE keeps the other's space so the card size
        // does not change.
        if (sticker.getType().equals(Sticker.Type.Animated)) {
            holder.animationView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.animationView.setAnimationFromUrl(sticker.getIcon());
        } else {
            holder.animationView.setVisibility(View.INVISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageURI(sticker.getIcon());
        }
        holder.container.setOnClickListener(v -> StickerAdapter.this.onStickerClick(sticker, v));
        // with only a few stickers, each item takes a third of the screen width
        if (getStickerCount() <= 3) {
            int w;
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            String st_width = String.valueOf(AppUtils2.getInstance().displaySize.x);
            try {
                w = st_width.isEmpty() ? 500 : Integer.parseInt(st_width);
            } catch (Exception e) {
                w = 500;
            }
            if (w <= 499 || w >= 2561) {
                params.width = 166;
            } else {
                params.width = w / 3;
            }
            holder.container.setLayoutParams(params);
        }
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker_in_special, parent, false);
        // Stored for bindStickerView and click launches.
        this.context = parent.getContext();
        return new StickerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the adapter positions.
        return position;
    }
}
