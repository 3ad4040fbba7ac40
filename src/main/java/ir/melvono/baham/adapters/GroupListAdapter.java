package ir.melvono.baham.adapters;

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
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;

import java.util.Arrays;

/**
 * Binds group rows from a cursor and records which row was last long-pressed, so the context menu
 * handler can look it up through getPosition.
 */
public class GroupListAdapter extends CursorRecyclerViewAdapter<GroupListAdapter.GroupViewHolder> {
    private DisplayImageOptions displayOptions;
    Context context;

    private int position;
    public GroupListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context=context;
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.gbg)
                .showImageForEmptyUri(R.drawable.gbg)
                .showImageOnFail(R.drawable.gbg)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder GroupViewHolder, Cursor cursor) {
        String DNAME = cursor.getString(cursor.getColumnIndex("GroupName"));
        String pURL = cursor.getString(cursor.getColumnIndex("PicURL"));
        String Mstatus = cursor.getString(cursor.getColumnIndex("Text"));
        String OwnerName = cursor.getString(cursor.getColumnIndex("OwnerName"));
        int Public = cursor.getInt(cursor.getColumnIndex("Public"));
        String OwnerID = cursor.getString(cursor.getColumnIndex("OwnerID"));
        if (OwnerName == null)
            OwnerName = "";
        String newMSGCundd = cursor.getString(cursor.getColumnIndex("NRcount"));
        String Extention = cursor.getString(cursor.getColumnIndex("mpic"));
        if (Extention == null)
            Extention = "";

        GroupViewHolder.name.setText(DNAME);
        try {
            // The name view's tag carries whether this user owns the group: 1 for owner, 0
            // otherwise. onCreateContextMenu reads it to decide whether to offer leaving the
            // group.
            if (OwnerID.equals(SecureSharedData.getData(context, "MyID", "0"))) {
                GroupViewHolder.name.setTag(1);
            } else
                GroupViewHolder.name.setTag(0);
        } catch (Exception e) {
            // If OwnerID is null, or the lookup throws, the row is treated as owned, so the leave
            // option is hidden.
            GroupViewHolder.name.setTag(1);
        }
        try {
            // A null or non-numeric count throws and hides the badge. Counts of 999 and above show
            // "+999".
            if (Integer.valueOf(newMSGCundd) > 0) {
                if (Integer.valueOf(newMSGCundd) < 999)
                    GroupViewHolder.count.setText(AppUtils2.getNumberFormatter().localizeDigits(newMSGCundd));
                else
                    GroupViewHolder.count.setText(AppUtils2.getNumberFormatter().localizeDigits("+999"));
                GroupViewHolder.count.setVisibility(View.VISIBLE);
            } else
                GroupViewHolder.count.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            GroupViewHolder.count.setVisibility(View.INVISIBLE);
        }
        // MText stays empty if building the status line throws, for example when the message text
        // is null and it reaches the sticker comparison.
        String MText = "";
        try {
            // A media extension overrides the stored text with a generic label. The checks run in
            // order: jpg, then audio, then video, then the sticker marker.
            if (AppUtils2.getFileUtils().getFileExtension(Extention).equals("jpg"))
                Mstatus = context.getString(R.string.SendedImage);
             else if (Public_Data.audioExtensions.contains(AppUtils2.getFileUtils().getFileExtension(Extention)))
                Mstatus = context.getString(R.string.SendedAudio);
             else if (Public_Data.videoExtensions.contains(AppUtils2.getFileUtils().getFileExtension(Extention)))
                Mstatus = context.getString(R.string.SendedVideo);
             else if (Mstatus.equals(context.getString(R.string.ThisIsSticker)))
                Mstatus = context.getString(R.string.Sticker);

            MText = OwnerName + " : " + Mstatus;
        } catch (Exception e) {
        }
        GroupViewHolder.status.setText(MText);
        try {
            try {
                if (pURL == null)
                    pURL = "";
                // Values containing "http" are taken as full URLs and passed through ADDtn_.
                // Anything else, including an empty string, is treated as a path under
                // GroupPicURL.
                if (pURL.contains("http")) {
                    String POS = AppUtils2.getPartition().toThumbUrl(pURL);
                    ImageLoader.getInstance().displayImage(POS, GroupViewHolder.userImage, displayOptions);
                } else
                    ImageLoader.getInstance().displayImage(Public_Data.getUserAvatar() + pURL, GroupViewHolder.userImage, displayOptions);

            } catch (Exception ee) {
            }
        } catch (Exception e) {

        }
        // Views are recycled, so visibility and icon are set on every bind rather than relying on
        // the inflated state.
        GroupViewHolder.publicIcon.setVisibility(View.VISIBLE);
        if (Public == 1)
            GroupViewHolder.publicIcon.setImageResource(R.drawable.ic_public);
        else
            GroupViewHolder.publicIcon.setImageResource(R.drawable.ic_private);

        // The listener captures this holder. onViewRecycled clears it again.
        GroupViewHolder.itemView.setOnLongClickListener(view -> onItemLongClick(GroupViewHolder, view));
    }

    private boolean onItemLongClick(GroupViewHolder GroupViewHolder, View view) {
        setPosition(GroupViewHolder.getPosition());
        // Returning false leaves the long press unconsumed, so the context menu registered on
        // itemView still opens.
        return false;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_group_on_row, parent, false);
        return new GroupViewHolder(itemLayoutView);
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onViewRecycled(GroupViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }
    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView name, status, count;
        ImageView userImage,publicIcon;
        RelativeLayout footer;
        public GroupViewHolder(View ItemView) {
            super(ItemView);
            name = (TextView) ItemView.findViewById(R.id.txtSender);
            status = (TextView) ItemView.findViewById(R.id.txt_statusM);
            count = (TextView) ItemView.findViewById(R.id.txtNewMSGCount);
            userImage = (ImageView) ItemView.findViewById(R.id.UserImage);
            footer = (RelativeLayout) ItemView.findViewById(R.id.RelFooter);
            publicIcon = (ImageView) ItemView.findViewById(R.id.imgPublic);
            ItemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            TextView SmallestTime = (TextView) v.findViewById(R.id.txtSender);
            // The tag is set in onBindViewHolder. Unboxing it here assumes the row has been bound
            // before the menu opens.
            int Follow = (Integer) SmallestTime.getTag();
            if (Follow==0)
                menu.add(2009, R.integer.Group_Leave_Group, 0, R.string.exit_from_group);
            menu.add(2008, R.integer.Group_Delete_Message, 0, R.string.CleareMessages);

        }
    }

}
