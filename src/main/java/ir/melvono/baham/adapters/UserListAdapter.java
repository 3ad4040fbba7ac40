/*
 * Binds each LikerList entry to one activity_liker_list_detail row. The avatar loads through
 * Universal Image Loader with options built once. The name is tinted from the user's hex colour,
 * and the send button is hidden. The time view shows a relative time only when the entry has one.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.util.ImageViewRounded;

/**
 * The user rows of the legacy search screens (BaseSearchActivity): avatar, name in the user's colour,
 * status and, when there is one, the time. Rows bind as R_UsersListAdapter's do; the screen handles
 * the taps. The list is the caller's own, so the caller adds, removes and notifies.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {
    private final List<LikerList> users;
    private final DisplayImageOptions options;

    public UserListAdapter(Context context, List<LikerList> users) {
        this.users = users;
        // These options are shared by every row. Images are cached in memory and on disk, and EXIF
        // orientation is applied. Decoding uses RGB_565, two bytes a pixel. The user_photo
        // placeholder shows while loading, for an empty URI and on failure.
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_liker_list_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LikerList user = users.get(position);
        ImageLoader.getInstance().displayImage(user.Profile_Picture, holder.avatarView, options);
        holder.nameView.setText(user.user_username);
        holder.statusView.setText(user.StatusM);
        try {
            // UColor is hex without the leading '#': "FF0000" becomes "#FF0000", and null or empty
            // gives "#000000". A value parseColor rejects leaves the colour the row already had,
            // which on a recycled row is the previous user's.
            holder.nameView.setTextColor(Color.parseColor("#" + (user.UColor != null && user.UColor.length() > 0 ? user.UColor : "000000")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row layout's send-message button is never used in this list.
        holder.sendButton.setVisibility(View.GONE);
        // A value of 1000 or less counts as no time and hides the view. A larger one is multiplied
        // by 1000 before PrettyTime formats it, for example 1500 becomes 1500000.
        if (user.getTime() > 1000) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(Public_Function.PrettyTime(user.getTime() * 1000));
        } else
            holder.timeView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView, statusView, timeView;
        final View sendButton;
        final ImageViewRounded avatarView;

        ViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.txtSender);
            statusView = v.findViewById(R.id.txt_statusM);
            avatarView = v.findViewById(R.id.UserImage);
            timeView = v.findViewById(R.id.txtTime);
            sendButton = v.findViewById(R.id.btn_sendMessage);
        }
    }
}
