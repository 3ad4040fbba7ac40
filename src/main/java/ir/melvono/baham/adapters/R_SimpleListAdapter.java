/*
 * Binds LikerList users into users_item rows showing a Fresco picture, the name in the user's
 * color, a status, a selection check, an optional last request time and a marker for user type 5.
 * Tapping the picture opens ProfileActivity for that user, using the position stored in the
 * picture's tag when the row was bound. add and remove edit the caller's list and notify the
 * RecyclerView. The Context from the constructor is replaced by the parent's in
 * onCreateViewHolder, and the tap uses it to start the activity.
 */
package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.share.Public_Function;

import java.util.List;

public class R_SimpleListAdapter extends RecyclerView.Adapter<R_SimpleListAdapter.ViewHolder>{
    private List<LikerList> users;
    private Context context;

    public R_SimpleListAdapter(Context context,List<LikerList> users) {
        this.context=context;
        this.users = users;
        init();
    }

    private void init(){
    }

    public void add(int position, LikerList item) {
        users.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Rebinding the rest of the list refreshes the position tags on the pictures, which
     * onUserClicked relies on.
     */
    public void remove(int position) {
        users.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.users_item, parent, false);
        // Overwrites the constructor's Context with the one from the parent view.
        context=parent.getContext();
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {

        LikerList item = users.get(pos);
        // Only URIs longer than 5 characters are loaded. Otherwise the view is cleared, so a
        // recycled row does not keep the previous user's picture.
        if (item.getProfile_Picture().length()>5)
            holder.userImage.setImageURI(item.Profile_Picture);
        else
            holder.userImage.setImageURI((String) null);
        holder.userImage.setTag(pos);
        // The listener is the same for every row; the clicked user is found only through the tag
        // set just above.
        holder.userImage.setOnClickListener(this::onUserClicked);

        holder.nameText.setText(item.user_username);
        try {
            holder.statusText.setText(item.StatusM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // UColor is hex without the leading '#', and an empty value sets black. A null or
            // unparseable value is caught and logged, and no color is set.
            if (!item.UColor.isEmpty() && item.UColor.length()>0)
                holder.nameText.setTextColor(Color.parseColor("#"+item.UColor));
            else
                holder.nameText.setTextColor(Color.parseColor("#000000"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check is set from the item's flag in both branches, so a recycled row never shows
        // another user's check.
        if (item.isSelected() )
            holder.checkImage.setVisibility(View.VISIBLE);
        else
            holder.checkImage.setVisibility(View.GONE);

        /////for view last request time
        if (item.getTime()>1000) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(AppUtils2.getNumberFormatter().localizeDigits(Public_Function.PrettyTime(item.getTime() * 1000L)));
        }
        else
            holder.timeText.setVisibility(View.GONE);

        // Both branches set visibility, so a recycled row is reset for each user.
        if (item.getUser_type() == 5 )
            holder.topUserImage.setVisibility(View.VISIBLE);
        else  holder.topUserImage.setVisibility(View.GONE);
    }

    private void onUserClicked(View view)
    {
        // Reads the position stored at bind; isValidPosition rejects a stale tag, for example tag
        // 7 after the list has shrunk to 5 items.
        int position = Integer.valueOf(view.getTag().toString());
        if (isValidPosition(position)) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("userid", String.valueOf(users.get(position).user_id));
            intent.putExtra("User_Name", users.get(position).user_username);
            // NEW_TASK lets the profile start even when the stored Context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public Object getItem(int id) {
        return users.get(id);
    }

    @Override
    public long getItemId(int position)
    {
        // The id follows the user rather than the position.
        return users.get(position).getUser_id();
    }

    private boolean isValidPosition(int position)
    {
        return (position >= 0  && position< users.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText,statusText,timeText;
        SimpleDraweeView userImage;
        View checkImage,topUserImage;

        public ViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.txtUserName);
            statusText = (TextView) v.findViewById(R.id.txt_statusM);
            userImage = (SimpleDraweeView) v.findViewById(R.id.UserImage);
            checkImage = v.findViewById(R.id.imgCheck);
            timeText = (TextView) v.findViewById(R.id.txtTime);
            topUserImage = v.findViewById(R.id.imgTopUser);
        }
    }
}
