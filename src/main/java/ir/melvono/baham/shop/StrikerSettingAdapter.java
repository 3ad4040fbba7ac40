package ir.melvono.baham.shop;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.Sticker;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.ArrayList;
import java.util.List;


/**
 * RecyclerView adapter for sticker settings rows. It holds the caller's list directly, so outside
 * changes need a matching notify call.
 */
public class StrikerSettingAdapter extends RecyclerView.Adapter<StrikerSettingAdapter.ViewHolder> {
    Context context;
    private ArrayList<Sticker> stickers;

    public void add(int position, Sticker item) {
        stickers.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(String item) {
        // If item is not found, indexOf returns -1 and nothing is removed.
        int position = stickers.indexOf(item);
        if (position < 0) return;
        stickers.remove(position);
        notifyItemRemoved(position);
    }

    public StrikerSettingAdapter(List<Sticker> data) {
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException.
        stickers = (ArrayList<Sticker>) data;
    }

    // Provide a direct reference to each of the views with data items
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView txtStickerName, txtSticketCount;
        public ImageViewRounded imgSticker;
        public View DeactivView;

        public ViewHolder(View itemView) {
            super(itemView);
            txtStickerName = (TextView) itemView.findViewById(R.id.txtStickerName);
            imgSticker = (ImageViewRounded) itemView.findViewById(R.id.imgSticker);
            txtSticketCount = (TextView) itemView.findViewById(R.id.txtSticketCount);
            DeactivView = itemView.findViewById(R.id.DeactivView);
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public StrikerSettingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View StickerView = inflater.inflate(R.layout.sticker_setting_onerow, parent, false);
        // context is captured here because onBindViewHolder needs it for string resources, and
        // binding only happens after a holder has been created.
        this.context = parent.getContext();
        // Return a new holder instance
        return new ViewHolder(StickerView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StrikerSettingAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        // Set item views based on your views and data model


        holder.txtStickerName.setText(stickers.get(position).getName());
        holder.txtSticketCount.setText(context.getString(R.string.Total) + AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(stickers.get(position).getCount())));

        String stickerAdr = Public_Data.getStickerHost() + String.valueOf(stickers.get(position).getID()) + "/" + String.valueOf(stickers.get(position).getID()) + ".png";

        Picasso.get()
                .load(stickerAdr)
                .placeholder(R.drawable.attach_camera)
                .into(holder.imgSticker);

        // Only an active value of "1" after trimming hides the deactivated overlay; anything else
        // shows it.
        if (stickers.get(position).getActive().trim().equals("1")) holder.DeactivView.setVisibility(View.GONE);
        else holder.DeactivView.setVisibility(View.VISIBLE);
    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void onItemDismiss(int position) {
        stickers.remove(position);
        notifyItemRemoved(position);
    }
}
