/*
 * Shows users listed for management, one profile_for_managers_item row each, with a profile
 * picture, a cover image, the name in the user's color, a status and the reporter's description.
 * Both images load through Universal Image Loader with separate options. The cover load also
 * drives a per-row progress view through a loading listener. add and remove change the caller's
 * list and notify the RecyclerView, and each bind stores the row's position in the item view's
 * tag.
 */
package ir.melvono.baham.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.UserForManage;
import ir.melvono.baham.util.ImageViewRounded;

import java.util.List;

public class R_ManageUsersAdapter extends RecyclerView.Adapter<R_ManageUsersAdapter.ViewHolder>{
    private List<UserForManage> users;
    /**
     * Both are built once in initOptions and shared by every row.
     */
    private DisplayImageOptions profileOptions,coverOptions;

    public R_ManageUsersAdapter(List<UserForManage> users) {
        this.users = users;
        initOptions();
    }

    private void initOptions() {
        // user_photo stands in for the profile picture while loading, for an empty URI and on
        // failure.
        profileOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.user_photo)
                .showImageForEmptyUri(R.drawable.user_photo)
                .showImageOnFail(R.drawable.user_photo)
                .build();
        // The cover shows white_bg while loading and the url drawable for an empty URI or a failed
        // load. Both option sets cache in memory and on disk and decode as RGB_565.
        coverOptions =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.white_bg)
                        .showImageForEmptyUri(R.drawable.url)
                        .showImageOnFail(R.drawable.url)
                        .build();
    }

    public void add(int position, UserForManage item) {
        users.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Rebinding from this position to the end keeps the position tags of the rows below in step
     * with the shortened list.
     */
    public void remove(int position) {
        users.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_for_managers_item, parent, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        ImageLoader.getInstance().displayImage(users.get(position).getProfile_Picture(),holder.userImage,profileOptions);
        // The progress view is shown when loading starts and hidden on every way the load can end:
        // failure, completion or cancellation.
        ImageLoader.getInstance().displayImage(users.get(position).getCover_location(), holder.coverImage, coverOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                holder.progressBar.setVisibility(View.GONE);
            }
        });
        holder.descText.setText(users.get(position).getReporter_description());
        holder.itemView.setTag(position);

        holder.senderName.setText(users.get(position).getUser_username());
        try {
            // A failure while setting the status is logged, and the rest of the row still binds.
            holder.statusText.setText(users.get(position).getStatusM());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // UColor is hex without the leading '#', and an empty value sets black. A null or
        // unparseable value is caught and logged, and in that case no color is set.
        try {
            if (!users.get(position).getUColor().isEmpty() && users.get(position).getUColor().length()>0)
                holder.senderName.setTextColor(Color.parseColor("#"+users.get(position).getUColor()));
            else
                holder.senderName.setTextColor(Color.parseColor("#000000"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public Object getItem(int id) {
        return users.get(id);
    }

    @Override
    public long getItemId(int position){
        // getUser_id is parsed with Integer.valueOf, so "17" gives 17, while a non-numeric id
        // throws NumberFormatException when the RecyclerView asks for the id.
        return Integer.valueOf(users.get(position).getUser_id());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView senderName,timeText,descText,statusText;
        ImageViewRounded userImage;
        ImageView coverImage;
        /**
         * Kept as a plain View because only its visibility changes.
         */
        View progressBar;


        public ViewHolder(View v) {
            super(v);
            senderName = (TextView) v.findViewById(R.id.txtSender);
            statusText = (TextView) v.findViewById(R.id.txt_statusM);
            userImage = (ImageViewRounded) v.findViewById(R.id.UserImage);
            timeText = (TextView) v.findViewById(R.id.txtTime);
            coverImage = (ImageView) v.findViewById(R.id.imgCover);
            descText = (TextView) v.findViewById(R.id.txtDesc);
            progressBar = v.findViewById(R.id.pr);
        }
    }
}
