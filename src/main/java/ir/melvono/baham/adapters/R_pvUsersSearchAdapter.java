/*
 * Shows private chat partners in a RecyclerView, each row with avatar, user name, unread count and
 * a preview of the last message. onBindViewHolder highlights rows with unread messages. It also
 * replaces the preview with a short label when the last message carries a picture, audio, video,
 * sticker or chat request. Avatars load through Universal Image Loader with a shared placeholder,
 * and add and remove update the list and notify the exact position.
 */
package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.PvUser;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class R_pvUsersSearchAdapter extends RecyclerView.Adapter<R_pvUsersSearchAdapter.ViewHolder> {
    private List<PvUser> users = new ArrayList<>();
    private Context context;
    private DisplayImageOptions options;

    public R_pvUsersSearchAdapter(Context context, List<PvUser> users) {
        this.users = users;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .build();
    }

    public void add(int position, PvUser item) {
        users.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes by position, so position must lie between 0 and size minus 1 or the list throws
     * before any notify.
     */
    public void remove(int position) {
        users.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public R_pvUsersSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.private_list_row, parent, false);

        // Keeps the parent's context, which onBindViewHolder uses to read the preview labels.
        context = parent.getContext();
        R_pvUsersSearchAdapter.ViewHolder vh = new R_pvUsersSearchAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(R_pvUsersSearchAdapter.ViewHolder holder, int position) {
        PvUser item = users.get(position);
        try {
            // A positive count shows the localized number and a gray row. Zero or less hides the
            // badge with INVISIBLE, keeping its space, and resets the row to white, which recycled
            // views need.
            if (item.getMessagesCount() > 0) {
                holder.unreadView.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(item.getMessagesCount())));
                holder.unreadView.setVisibility(View.VISIBLE);
                holder.rowLayout.setBackgroundResource(R.color.GrayLight);
            } else {
                holder.unreadView.setVisibility(View.INVISIBLE);
                holder.rowLayout.setBackgroundResource(R.color.White);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String lastMessage = item.getLastMessageText();
        // The preview is chosen in order, starting with the attachment extension of getMPic, so a
        // file overrides the text. "jpg" must match exactly, then the audio and video extension
        // sets are tried, and only then is the text compared with the sticker and chat-request
        // marker strings. For example, a last message whose MPic ends in .jpg reads as the Image
        // label whatever its text.
        if (AppUtils2.getFileUtils().getFileExtension(item.getMPic()).equals("jpg"))
            lastMessage = context.getString(R.string.Image);
        else if (Public_Data.audioExtensions.contains(AppUtils2.getFileUtils().getFileExtension(item.getMPic())))
            lastMessage = context.getString(R.string.ThisIsAudio);
        else if (Public_Data.videoExtensions.contains(AppUtils2.getFileUtils().getFileExtension(item.getMPic())))
            lastMessage = context.getString(R.string.Attach_Video);
        else if (lastMessage.equals(context.getString(R.string.ThisIsSticker)))
            lastMessage = context.getString(R.string.Sticker);
        else if (lastMessage.equals(context.getString(R.string.NeedToUpdateForGiveChatRequest)))
            lastMessage = context.getString(R.string.ChatRequest);
        holder.lastMessageView.setText(lastMessage);
        holder.nameView.setText(item.getUser_username());
        // The avatar is read from users again rather than from item, though both are the same
        // entry.
        ImageLoader.getInstance().displayImage(users.get(position).getProfile_Picture(), holder.avatarView, options);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holds the row views and registers itself as the row's context menu listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        private TextView lastMessageView, nameView, unreadView;
        private ImageViewRounded avatarView;
        private RelativeLayout rowLayout;

        public ViewHolder(View v) {
            super(v);
            lastMessageView = (TextView) v.findViewById(R.id.txtcomment);
            avatarView = (ImageViewRounded) v.findViewById(R.id.img_user);
            nameView = (TextView) v.findViewById(R.id.txt_username);
            unreadView = (TextView) v.findViewById(R.id.txt_unreadmessagecount);
            rowLayout = (RelativeLayout) v.findViewById(R.id.privatemessage_rel);
            //Creating ContextMenu Listener
            v.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }
    }

    public PvUser getItem(int index) {
        return users.get(index);
    }

    /**
     * Uses the partner's user id as the item id instead of the position.
     */
    @Override
    public long getItemId(int index) {
        PvUser item = users.get(index);
        return item.getUser_id();
    }
}
