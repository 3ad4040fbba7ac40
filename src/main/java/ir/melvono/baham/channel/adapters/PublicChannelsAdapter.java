/*
 * Shows an in-memory list of Chanel objects as cards with name, "@" link and thumbnail, and opens
 * ChannelProfileActivity when a card is tapped. The adapter keeps the list reference it is given,
 * so add and remove change the caller's list and send the matching insert or remove notification.
 * setChannels only swaps the reference. A tap first hands the channel to the optional listener,
 * then starts the profile with its id, name, logo and owner id as extras.
 */
package ir.melvono.baham.channel.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.channel.ChannelProfileActivity;
import app.callbacks.LikerClickListener;
import ir.melvono.baham.ui.conversation.channel.classes.Chanel;
import ir.melvono.baham.util.Public_Data;

import java.util.ArrayList;
import java.util.List;

public class PublicChannelsAdapter extends RecyclerView.Adapter<PublicChannelsAdapter.ViewHolder> {

    private List<Chanel> channels = new ArrayList<Chanel>();
    private Context context;
    private DisplayImageOptions displayOptions;
    /** Told of the channel a tap opens, before its profile opens. */
    private LikerClickListener listener;


    public PublicChannelsAdapter(Context ctx, List<Chanel> Chanels) {
        context = ctx;
        channels = Chanels;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner_channel) // resource or drawable
                .showImageForEmptyUri(R.drawable.banner_channel) // resource or drawable
                .showImageOnFail(R.drawable.banner_channel) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setListener(LikerClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is swapped without any change notification; getItemCount and later binds read the
     * new list from then on.
     */
    public void setChannels(List<Chanel> channels) {
        this.channels = channels;
    }

    // Add a new item to the RecyclerView
    public void add(int position, Chanel chanel) {
        // position must lie between 0 and the list size, as List.add requires.
        channels.add(position, chanel);
        notifyItemInserted(position);
    }

    // Remove a RecyclerView item containing a specified Data object
    public void remove(String data) {
        // The channel whose id equals data is looked up, and nothing is removed when none matches.
        int position = -1;
        // Linear search by id. For ids "4" and "9", remove("9") finds index 1, removes it and
        // notifies a removal at 1.
        for (int i = 0; i < channels.size(); i++) {
            if (data.equals(channels.get(i).getCid())) {
                position = i;
                break;
            }
        }
        if (position < 0) return;
        channels.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_channel_on_row, parent, false);
        // The parent's context replaces the constructor's, and the click handler uses it to start
        // the profile activity.
        context = parent.getContext();
        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String[] PicAddress = {""};

        holder.sender.setText(channels.get(position).getCname());

        holder.link.setText("@" + channels.get(position).getClink());
        PicAddress[0] = channels.get(position).getCpic();
        // A picture that is null or four characters or fewer becomes an empty address, which the
        // display options show as the banner. Otherwise "tn_" goes before the file name: after the
        // last slash of a full URL, or after the channel image base URL for a bare name.
        if (PicAddress[0] != null && PicAddress[0].length() > 4) {
            if (PicAddress[0].contains("http")) {
                String BaseUrl = PicAddress[0].substring(0, PicAddress[0].lastIndexOf("/") + 1);
                String picUrl = PicAddress[0].substring(PicAddress[0].lastIndexOf("/") + 1, PicAddress[0].length());
                PicAddress[0] = String.format("%stn_%s", BaseUrl, picUrl);
            } else
                PicAddress[0] = Public_Data.getChannelImageBaseUrl() + "tn_" + PicAddress[0];
        } else
            PicAddress[0] = "";

        ImageLoader.getInstance().displayImage(PicAddress[0], holder.userImage, displayOptions);


        // Public rows never show the status line, and the unread badge is hidden once in the
        // ViewHolder.
        holder.status.setVisibility(View.GONE);
        // The click handler reads the holder's current adapter position when tapped.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (listener != null) listener.onResult(channels.get(pos));
                Intent channel = new Intent(context, ChannelProfileActivity.class);
                // Channel id and owner id are strings parsed to Integer here, so a non-numeric one
                // throws NumberFormatException during the tap.
                channel.putExtra("ID", Integer.valueOf(channels.get(pos).getCid()));
                channel.putExtra("ChanelName", channels.get(pos).getCname());
                channel.putExtra("ChanelLogo", channels.get(pos).getCpic());
                channel.putExtra("Parent", "PublicChannelsAdapter");
                channel.putExtra("OwnerID", Integer.valueOf(channels.get(pos).getCownerid()));
                context.startActivity(channel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id string is parsed as an int and widened, so channel id "42" gives item id 42.
        return Integer.valueOf(channels.get(position).getCid());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView sender;
        TextView status;
        TextView newMsgCount;
        ImageView userImage;
        RelativeLayout footer;
        TextView link;
        CardView row;

        public ViewHolder(View itemView) {
            super(itemView);

            sender = (TextView) itemView.findViewById(R.id.txtSender);
            status = (TextView) itemView.findViewById(R.id.txt_statusM);
            footer = (RelativeLayout) itemView.findViewById(R.id.RelFooter);
            newMsgCount = (TextView) itemView.findViewById(R.id.txtNewMSGCount);
            // Hidden once at creation, since no bind touches it.
            newMsgCount.setVisibility(View.GONE);

            userImage = (ImageView) itemView.findViewById(R.id.UserImage);
            link = (TextView) itemView.findViewById(R.id.txtLink);
            row = (CardView) itemView.findViewById(R.id.relRow);
        }
    }
}
