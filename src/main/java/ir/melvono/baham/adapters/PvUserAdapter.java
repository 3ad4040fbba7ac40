package ir.melvono.baham.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.PvUser;
import ir.melvono.baham.util.ImageViewRounded;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.util.utils.AppUtils2;

/**
 * The private-chat user rows of PVSearchActivity (androidx RecyclerView): unread count, last message
 * preview, name and avatar, bound as R_pvUsersSearchAdapter binds them. The list is the caller's own,
 * so the caller filters it in place and notifies.
 */
public class PvUserAdapter extends RecyclerView.Adapter<PvUserAdapter.ViewHolder> {
    private final List<PvUser> users;
    private final Context context;
    private final DisplayImageOptions options;

    public PvUserAdapter(Context context, List<PvUser> users) {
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

    public PvUser getItem(int index) {
        return users.get(index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.private_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PvUser item = users.get(position);
        try {
            // Rows with unread messages get a gray background, and read rows are reset to white.
            // Both branches set the background because recycled rows keep their old one.
            if (item.getMessagesCount() > 0) {
                holder.unreadView.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(item.getMessagesCount())));
                holder.unreadView.setVisibility(View.VISIBLE);
                holder.rowLayout.setBackgroundResource(R.color.GrayLight);
            } else {
                // INVISIBLE keeps the badge's layout space, so row alignment stays the same
                // whether or not there are unread messages.
                holder.unreadView.setVisibility(View.INVISIBLE);
                holder.rowLayout.setBackgroundResource(R.color.White);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The attachment extension is checked before the text. A jpg, audio or video attachment
        // replaces the preview text even when text is present. The sticker and chat request
        // markers are swapped for short labels.
        String lastMessage = item.getLastMessageText();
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
        ImageLoader.getInstance().displayImage(users.get(position).getProfile_Picture(), holder.avatarView, options);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView lastMessageView, nameView, unreadView;
        final ImageViewRounded avatarView;
        final View rowLayout;

        ViewHolder(View v) {
            super(v);
            lastMessageView = v.findViewById(R.id.txtcomment);
            avatarView = v.findViewById(R.id.img_user);
            nameView = v.findViewById(R.id.txt_username);
            unreadView = v.findViewById(R.id.txt_unreadmessagecount);
            rowLayout = v.findViewById(R.id.privatemessage_rel);
        }
    }
}
