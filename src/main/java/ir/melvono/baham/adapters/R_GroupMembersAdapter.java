/*
 * Binds a list of LikerList members into rows of the members_ongroup_onerow layout. Each row shows
 * a profile picture loaded through Universal Image Loader, a user name tinted with the member's
 * own color, a status line and an admin marker. The adapter keeps the caller's list object rather
 * than a copy, so add and any outside change act on the same data the RecyclerView reads.
 * onBindViewHolder stores the member's user id as a String tag on the name view, then reads it
 * back and compares it with myUserId to pick the marker.
 */
package ir.melvono.baham.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;

import java.util.List;

public class R_GroupMembersAdapter extends RecyclerView.Adapter<R_GroupMembersAdapter.ViewHolder>{
    /**
     * Same list object the caller passed in; RecyclerView positions index straight into it.
     */
    private List<LikerList> users;
    private DisplayImageOptions imageOptions;
    /**
     * The value -1 turns off the whole admin marker branch in onBindViewHolder.
     */
    private int myUserId;

    public R_GroupMembersAdapter(Context context, List<LikerList> users,int myUserId) {
        this.users = users;
        this.myUserId = myUserId;

        // One options object shared by every row: images are cached in memory and on disk and
        // decoded as RGB_565. user_photo stands in while loading, for an empty URI and on failure.
        imageOptions =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.user_photo)
                        .showImageForEmptyUri(R.drawable.user_photo)
                        .showImageOnFail(R.drawable.user_photo)
                        .build();
    }

    /**
     * Appends to the end of the shared list and sends no change notification, so new rows appear
     * only after the adapter is told its data changed.
     */
    public void add(List<LikerList> users) {
        this.users.addAll(users);
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int id) {
        return users.get(id);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.members_ongroup_onerow, parent, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The id is stored as a String and parsed back further down; for example, user id 42
        // becomes tag "42" and then the Integer 42 used in the comparison.
        holder.senderName.setTag(String.valueOf(users.get(position).getUser_id()));
        ImageLoader.getInstance().displayImage(users.get(position).getProfile_Picture(),holder.userImage,imageOptions);

        holder.senderName.setText(users.get(position).user_username);
        try {
            // A failure while setting the status text is logged, and the rest of the row is still
            // bound.
            holder.statusText.setText(users.get(position).StatusM);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // UColor is hex without the leading '#'. A null UColor or a string parseColor rejects
            // throws, is caught, and falls back to black.
            if (!users.get(position).UColor.isEmpty() && users.get(position).UColor.length()>0)
                holder.senderName.setTextColor(Color.parseColor("#"+users.get(position).UColor));
            else
                holder.senderName.setTextColor(Color.parseColor("#000000"));
        } catch (Exception e) {
            e.printStackTrace();
            holder.senderName.setTextColor(Color.parseColor("#000000"));
        }

        // There are three cases: the viewer's own row gets admin_star, another member whose
        // isManager is true gets admin_star2, and anyone else has the marker hidden.
        if (myUserId != -1) {
            // Compares the number parsed back from the tag set at the top of this bind, so the
            // comparison always uses the current row's member.
            if (myUserId == Integer.valueOf(String.valueOf(holder.senderName.getTag()))) {
                holder.adminImage.setVisibility(View.VISIBLE);
                holder.adminImage.setImageResource(R.drawable.admin_star);
            }
            else {
                if (users.get(position).isManager()) {
                    holder.adminImage.setVisibility(View.VISIBLE);
                    holder.adminImage.setImageResource(R.drawable.admin_star2);
                }
                else {
                    holder.adminImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public long getItemId(int id){
        // The position doubles as the id, so ids are not tied to a member and shift when the list
        // changes.
        return id;
    }

    /**
     * Holds the views looked up once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout row;
        ImageView tickImage,adminImage;
        TextView senderName,statusText;
        ImageView userImage;

        public ViewHolder(View v) {
            super(v);

            row = (RelativeLayout) v.findViewById(R.id.relRow);
            tickImage = (ImageView) v.findViewById(R.id.img_tick);
            senderName = (TextView) v.findViewById(R.id.txtSender);
            statusText = (TextView) v.findViewById(R.id.txt_statusM);
            userImage = (ImageView) v.findViewById(R.id.UserImage);
            adminImage = (ImageView) v.findViewById(R.id.imgAdmin);
        }
    }
}
