/*
 * Binds a RecyclerView of LikerList users to row_channel_users rows held in UserViewHolder. Each
 * row shows the avatar, name, status, name color and a role badge. onCreateViewHolder inflates a
 * row and caches its views, and onBindViewHolder casts the holder and delegates to bindItem. The
 * badge compares each user's id with ownerUserId and checks the owner before managers.
 */
package app.chat.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

import androidx.core.content.ContextCompat;
import avatar.AvatarLoader;

public class UserListAdapter extends RecyclerView.Adapter {

    /**
     * A raw list. Elements are cast to LikerList on each bind, so any other type throws
     * ClassCastException.
     */
    public List users;
    public int ownerUserId;
    public Context context;

    public UserListAdapter(Context context, List users, int ownerUserId) {
        this.users = users;
        this.ownerUserId = ownerUserId;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((UserViewHolder) holder, position);
    }

    public void bindItem(UserViewHolder holder, final int position) {
        // The id is turned into a string, stored as the name view's tag, and parsed back for the
        // owner check below.
        final String user_id = String.valueOf(((LikerList) users.get(position)).getUser_id());
        holder.nameView.setTag(user_id);

        // The placeholder is drawn from the username at 50 dp. It serves as both the loading image
        // and the failure image, so a missing picture still shows it.
        Drawable d = AvatarLoader.createPlaceholder(context, ((LikerList) users.get(position)).user_username, AppUtils2.getInstance().dp(50.0F));

        holder.avatarView.getHierarchy().setFailureImage(d);
        holder.avatarView.getHierarchy().setPlaceholderImage(d);

        holder.avatarView.setImageURI(((LikerList) users.get(position)).getProfile_Picture());

        holder.nameView.setText(((LikerList) users.get(position)).user_username);

        try {
            holder.statusView.setText(((LikerList) users.get(position)).StatusM);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty UColor sets text_Black explicitly, so a recycled holder does not keep a
        // previous user's color. An invalid hex makes parseColor throw, which leaves whatever
        // color the view already had.
        try {
            if (((LikerList) users.get(position)).UColor.length() > 0) {
                holder.nameView.setTextColor(Color.parseColor("#" + ((LikerList) users.get(position)).UColor));
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_Black));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // -1 means no owner, so no badges are touched
        if (ownerUserId != -1) {
            // Integer.valueOf parses the string back: user 42 gives "42" and then 42 again. The
            // owner test runs before isManager, so an owner who is also a manager gets the owner
            // badge.
            if (ownerUserId == Integer.valueOf(user_id)) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setImageResource(R.drawable.ic_owner_channel);
            } else if (((LikerList) users.get(position)).isManager()) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setImageResource(R.drawable.ic_admin_channel);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_channel_users, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * Looks up the row's views once per inflated row, so bindItem does not repeat findViewById on
     * every bind.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public ImageView checkIcon;
        public TextView nameView;
        public TextView statusView;
        public SimpleDraweeView avatarView;
        public ImageView badgeView;

        public UserViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rlContainer);
            checkIcon = view.findViewById(R.id.ivCheck);
            nameView = view.findViewById(R.id.txtName2);
            statusView = view.findViewById(R.id.txtDetail);
            avatarView = view.findViewById(R.id.imgAvatarOverviewUserN);
            // The ivUserState image that bindItem shows with the owner or admin icon, or hides.
            badgeView = view.findViewById(R.id.ivUserState);
        }
    }
}
