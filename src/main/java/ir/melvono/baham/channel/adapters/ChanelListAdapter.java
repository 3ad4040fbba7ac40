/*
 * Binds rows of a channel cursor into cards with the channel name, an unread badge, an "owner :
 * message" line and a thumbnail from the shared ImageLoader. onBindViewHolder sets the name view's
 * tag to 1 when the row's OwnerID matches the saved "MyID" and to 0 otherwise. The ViewHolder's
 * context menu reads that tag to decide whether to offer leaving the channel. A long press records
 * the row through setPosition, so a caller can read it back with getPosition when handling the
 * menu item.
 */
package ir.melvono.baham.channel.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.CursorRecyclerViewAdapter;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.Arrays;

public class ChanelListAdapter extends CursorRecyclerViewAdapter<ChanelListAdapter.ViewHolder> {
    private Context context;
    private int position;
    private DisplayImageOptions displayOptions;

    public ChanelListAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
        // Memory and disk caching are on, and a loading, empty or failed image shows the channel
        // banner. RGB_565 uses two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.banner_channel)
                .showImageForEmptyUri(R.drawable.banner_channel)
                .showImageOnFail(R.drawable.banner_channel)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Cursor c) {
        // Columns are looked up by name on every bind. getString can return null, so ownerName and
        // media are replaced by empty strings before use.
        String Name = c.getString(c.getColumnIndex("Name"));
        String PicUrl = c.getString(c.getColumnIndex("PicURL"));
        String Status = c.getString(c.getColumnIndex("Text"));
        String ownerId = c.getString(c.getColumnIndex("OwnerID"));
        String ownerName = c.getString(c.getColumnIndex("OwnerName"));
        if (ownerName == null)
            ownerName = "";
        String NrCount = c.getString(c.getColumnIndex("NRcount"));
        String media = c.getString(c.getColumnIndex("mpic"));
        if (media == null)
            media = "";

        try {
            // If anything here throws, such as a null OwnerID, the catch sets the tag to 1, so the
            // leave item is not offered.
            if (ownerId.equals(SecureSharedData.getData(context, "MyID", "0")))
                viewHolder.sender.setTag(1);
            else
                viewHolder.sender.setTag(0);
        } catch (Exception ex) {
            viewHolder.sender.setTag(1);
        }
        viewHolder.sender.setText(Name);

        try {
            // A null or non-numeric NRcount throws and hides the badge. Counts from 1 to 998 show
            // as localized digits, while 999 and above show "+999", so "1200" reads "+999". Zero
            // or less hides the badge with INVISIBLE, which keeps its layout space.
            if (Integer.valueOf(NrCount) > 0) {
                if (Integer.valueOf(NrCount) < 999)
                    viewHolder.newMsgCount.setText(AppUtils2.getNumberFormatter().localizeDigits(NrCount));
                else
                    viewHolder.newMsgCount.setText(AppUtils2.getNumberFormatter().localizeDigits("+999"));

                viewHolder.newMsgCount.setVisibility(View.VISIBLE);
            } else
                viewHolder.newMsgCount.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            viewHolder.newMsgCount.setVisibility(View.INVISIBLE);
        }
        String Message = "";
        try {
            // Media with a jpg, audio or video extension replaces the text with a fixed label, and
            // text equal to the sticker marker becomes the sticker label. If any step throws, such
            // as a null Text with no media match, Message stays empty and the status line is
            // blank.
            if (AppUtils2.getFileUtils().getFileExtension(media).equals("jpg"))
                Status = context.getString(R.string.SendedImage);
            else if (Public_Data.audioExtensions.contains(AppUtils2.getFileUtils().getFileExtension(media)))
                Status = context.getString(R.string.SendedAudio);
            else if (Public_Data.videoExtensions.contains(AppUtils2.getFileUtils().getFileExtension(media)))
                Status = context.getString(R.string.SendedVideo);
            else if (Status.equals(context.getString(R.string.ThisIsSticker)))
                Status = context.getString(R.string.Sticker);
            Message = ownerName + " : " + Status;
        } catch (Exception ex) {
        }
        viewHolder.status.setText(Message);
        try {
            if (PicUrl == null)
                PicUrl = "";
            // A full URL gets "tn_" inserted after its last slash, so one ending in "/p.jpg" loads
            // ".../tn_p.jpg". A bare file name is prefixed with the channel image base URL and
            // "tn_".
            if (PicUrl.contains("http")) {
                String BaseUrl = PicUrl.substring(0, PicUrl.lastIndexOf('/') + 1);
                String picUrl = PicUrl.substring(PicUrl.lastIndexOf('/') + 1, PicUrl.length());
                picUrl = String.format("%stn_%s", BaseUrl, picUrl);
                ImageLoader.getInstance().displayImage(picUrl, viewHolder.userImage, displayOptions);
            } else {
                ImageLoader.getInstance().displayImage(Public_Data.getChannelImageBaseUrl() + "tn_" + PicUrl, viewHolder.userImage, displayOptions);
            }

        } catch (Exception ex) {
        }

        // Returning false leaves the long press unconsumed, so the view still builds its context
        // menu after the position is stored.
        viewHolder.itemView.setOnLongClickListener(view -> {
            setPosition(viewHolder.getPosition());
            return false;
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_group_on_row, parent, false);

        return new ViewHolder(itemView);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // The long-click listener is cleared on recycle and set again on the next bind.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView sender;
        TextView status;
        TextView newMsgCount;
        ImageView userImage;
        RelativeLayout footer;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnCreateContextMenuListener(this);
            sender = (TextView) itemView.findViewById(R.id.txtSender);
            status = (TextView) itemView.findViewById(R.id.txt_statusM);
            newMsgCount = (TextView) itemView.findViewById(R.id.txtNewMSGCount);
            userImage = (ImageView) itemView.findViewById(R.id.UserImage);
            footer = (RelativeLayout) itemView.findViewById(R.id.RelFooter);

        }

        /**
         * Only a tag of 0, written to the name view during bind, adds the leave item to the
         * Channel group.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            TextView textView = (TextView) v.findViewById(R.id.txtSender);
            if ((Integer) textView.getTag() == 0)      // not the owner
            {
                menu.add(R.integer.Channel, R.integer.Channel_Leave, 0, R.string.ExitFromChanel);
            }

        }
    }


}
