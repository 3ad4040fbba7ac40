/*
 * Binds a list of stickers to shop cards in a RecyclerView: the name, a price or free label, any
 * discount, a new badge, a special star and an image loaded from the sticker host. The list passed
 * in is kept by reference, so add and remove change the caller's list and notify the view.
 * onCreateViewHolder stores the parent's context, which onBindViewHolder then uses for resources
 * and stored data.
 */
package ir.melvono.baham.shop;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.Sticker;
import ir.melvono.baham.util.Public_Data;
import app.preferences.SecureSharedData;

import java.util.ArrayList;
import java.util.List;


public class StrikerShopAdapter extends RecyclerView.Adapter<StrikerShopAdapter.ViewHolder> {
    Context context;
    /**
     * The same object as the list given to the constructor; the cast requires the caller to pass
     * an ArrayList, or it throws ClassCastException.
     */
    private ArrayList<Sticker> stickers;

    /**
     * The position must be between 0 and the list size, as ArrayList.add requires.
     */
    public void add(int position, Sticker item) {
        stickers.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(String item) {
        // indexOf returns -1 when there is no match, and the list is then left unchanged.
        int position = stickers.indexOf(item);
        if (position < 0) return;
        stickers.remove(position);
        notifyItemRemoved(position);
    }


    public StrikerShopAdapter(List<Sticker> data) {
        stickers = (ArrayList<Sticker>) data;
    }

    // Provide a direct reference to each of the views with data items
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView txtStickerName, txtStickerPrice, txtNewPrice;
        public ImageView img_Stiker, img_new, imgStar;
        public CardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            txtStickerName = (TextView) itemView.findViewById(R.id.txtStickerName);
            txtStickerPrice = (TextView) itemView.findViewById(R.id.txtStickerPrice);
            txtNewPrice = (TextView) itemView.findViewById(R.id.txtNewPrice);
            img_Stiker = (ImageView) itemView.findViewById(R.id.img_Stiker);
            card = (CardView) itemView.findViewById(R.id.card_view);
            img_new = (ImageView) itemView.findViewById(R.id.img_new);
            imgStar = (ImageView) itemView.findViewById(R.id.imgStar);

        }


    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public StrikerShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View StickerView = inflater.inflate(R.layout.card_striker_shop, parent, false);
        // Saved for onBindViewHolder, which always runs after at least one holder has been
        // created.
        this.context = parent.getContext();
        // Return a new holder instance
        return new ViewHolder(StickerView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StrikerShopAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        // Set item views based on your views and data model
        holder.txtStickerName.setText(stickers.get(position).getName());
        // Every bind first resets the discount views, because a recycled holder may still carry
        // the red, struck-through price and the new price of an earlier discounted item.
        holder.txtNewPrice.setVisibility(View.GONE);
        holder.txtStickerPrice.setPaintFlags(holder.txtStickerPrice.getPaintFlags() & (~0x10));
        holder.txtStickerPrice.setTextColor(context.getResources().getColor(R.color.tag_Green));
        // A price above 0 is shown and a price of 0 or less shows the free label. When the
        // discount is also above 0, the original price is struck through in red and the discount
        // value goes into txtNewPrice; for example, price 500 with discount 300 shows 500 crossed
        // out and 300.
        if (stickers.get(position).getPrice() > 0) {
            holder.txtStickerPrice.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(stickers.get(position).getPrice())));
            if (stickers.get(position).getDiscount() > 0) {
                holder.txtStickerPrice.setPaintFlags(holder.txtStickerPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.txtNewPrice.setVisibility(View.VISIBLE);
                holder.txtNewPrice.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(stickers.get(position).getDiscount())));
                holder.txtStickerPrice.setTextColor(context.getResources().getColor(R.color.tag_Red));
                holder.txtStickerPrice.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(stickers.get(position).getPrice())));
            }
        } else {
            holder.txtStickerPrice.setText(context.getString(R.string.free));
        }
        // The stored id is a string that defaults to "0", and a non-numeric stored value throws
        // NumberFormatException.
        int LastSticker = Integer.valueOf(SecureSharedData.getData(context, "MyLSID", "0"));
        // Marks stickers newer than the stored id: with 40 stored, id 42 gets the badge and id 40
        // does not, while a stored 0 shows no badges at all.
        if ((stickers.get(position).getID() > LastSticker) && LastSticker != 0) {
            holder.img_new.setVisibility(View.VISIBLE);
        } else holder.img_new.setVisibility(View.GONE);

        // The image address is host + id + "/" + id + ".png", so id 42 gives the host followed by
        // "42/42.png"; the placeholder stays until Picasso has loaded the image.
        String stickerAdr = Public_Data.getStickerHost() + String.valueOf(stickers.get(position).getID()) + "/" + String.valueOf(stickers.get(position).getID()) + ".png";

        Picasso.get()
                .load(stickerAdr)
                .placeholder(R.drawable.attach_camera)
                .into(holder.img_Stiker);
        // The star is shown only for a value of exactly 1.
        if (stickers.get(position).getSpecial() == 1) holder.imgStar.setVisibility(View.VISIBLE);
        else holder.imgStar.setVisibility(View.GONE);


    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
