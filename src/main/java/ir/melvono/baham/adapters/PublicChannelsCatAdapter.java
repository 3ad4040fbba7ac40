/*
 * Shows channels as cards with a thumbnail and a name, and opens a channel's profile screen when a
 * card is tapped. onBindViewHolder derives the thumbnail URL from each channel's picture value.
 * The click listener puts the channel's id, name, logo and owner into the Intent, along with a
 * fixed parent tag.
 */
package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.channel.ChannelProfileActivity;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;

import java.util.List;

public class PublicChannelsCatAdapter extends RecyclerView.Adapter<PublicChannelsCatAdapter.ViewHolder> {
    private Context context;
    private List<Chanel> channels;

    public PublicChannelsCatAdapter(Context context, List<Chanel> channels) {
        this.context = context;
        this.channels = channels;
    }

    /**
     * Appends to the list without notifying the RecyclerView, so the caller must call a notify
     * method before the new rows appear.
     */
    public void add(List<Chanel> groups) {
        this.channels.addAll(groups);
    }

    public int getCount() {
        return channels.size();
    }

    public Object getItem(int location) {
        return channels.get(location);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chanel_item_on_cat_big, parent, false);
        // Replaces the stored context with the parent's, so later Intents start from the
        // RecyclerView's context.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String P = channels.get(position).getCpic();
        // A value containing "http" is a full URL and is turned into a thumbnail by the partition
        // helper. Any other value is a file name that gets the channel base URL and "tn_" in
        // front, so "a.jpg" becomes base + "tn_a.jpg".
        if (P.contains("http")) P = AppUtils2.getPartition().toThumbUrl(channels.get(position).getCpic());
        else P = Public_Data.getChannelImageBaseUrl() + "tn_" + channels.get(position).getCpic();
        holder.name.setTypeface(Typeface.DEFAULT);
        holder.name.setText(channels.get(position).getCname());
        holder.image.setImageURI(P);
        holder.card.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChannelProfileActivity.class);
            // The listener uses the position captured at bind time. ID and OwnerID are passed
            // through Integer.valueOf before being put into the Intent.
            intent.putExtra("ID", Integer.valueOf(channels.get(position).getCid()));
            intent.putExtra("ChanelName", channels.get(position).getCname());
            intent.putExtra("ChanelLogo", channels.get(position).getCpic());
            intent.putExtra("Parent", "PublicGroupsList");
            intent.putExtra("OwnerID", Integer.valueOf(channels.get(position).getCownerid()));
            context.startActivity(intent);
        });
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        SimpleDraweeView image;
        View card;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtStickerName);
            image = itemView.findViewById(R.id.img_Stiker);
            card = itemView.findViewById(R.id.card_view);
        }
    }
}
