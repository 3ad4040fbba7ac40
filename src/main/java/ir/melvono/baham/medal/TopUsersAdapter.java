/*
 * Lists ranked users from a MedalDetail, numbering rows by position and colouring the current user
 * red. If the current user is absent from the list and userRank is non-zero, the last row uses a
 * second layout that also shows the current user's stored name, picture and rank. Tapping either
 * part opens ProfileActivity with userid and User_Name extras. Context and typeface are captured
 * in the first onCreateViewHolder call, which binding relies on.
 */
package ir.melvono.baham.medal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.ui.profile.newProfile.ProfileActivity;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.LikerList;
import ir.melvono.baham.classes.MedalDetail;
import app.preferences.SecureSharedData;

import java.util.ArrayList;

public class TopUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private ArrayList<LikerList> rankList;
    private int userRank;
    private Typeface typeface;
    private String currentUserId;

    TopUsersAdapter(MedalDetail list, String id) {
        this.rankList = list.getRankList();
        userRank = list.getUserRank();
        currentUserId = id;
    }
    @Override
    public int getItemViewType(int position) {
        // The whole list is rescanned on every call, so each row costs O(n). Example: 10 users,
        // current user missing, userRank 14, so position 9 returns 1 and all others return 0.
        boolean check = false;
        for (int i = 0; i < rankList.size(); i++) {
            if (String.valueOf(rankList.get(i).getUser_id()).equals(currentUserId)) {
                check = true;
                break;
            }
        }
        // A userRank of 0 means no own-rank footer, even when the user is absent from the list.
        if (userRank==0)
            check = true;
        if (position == rankList.size() - 1 && !check) return 1;
        else return 0;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Only the first call stores the context and loads the font asset, so later rows reuse one
        // Typeface.
        if(context == null){
            context = viewGroup.getContext();
            typeface = Typeface.createFromAsset(context.getAssets(),"Jersey.ttf");
        }
        if (i == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_users_item_last, viewGroup, false);
            return new LastHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_users_item, viewGroup, false);
            return new UserViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder userViewHolder, int i) {
        // The type-1 branch does not return. Because LastHolder extends UserViewHolder, the cast
        // further down succeeds, and the last row shows both the last ranked user and the current
        // user.
        if (userViewHolder.getItemViewType() == 1) {
            ((LastHolder) userViewHolder).sender2.setText(SecureSharedData.getData(context, "uname", ""));
            ((LastHolder) userViewHolder).sender2.setTextColor(ContextCompat.getColor(context, R.color.MaterialRed));
            ((LastHolder) userViewHolder).level2.setTypeface(typeface);
            ((LastHolder) userViewHolder).level2.setText(String.format("NO.%s", String.valueOf(userRank)));
            ((LastHolder) userViewHolder).userImage.setImageURI(Uri.parse(SecureSharedData.getData(context, "MyPic", "")));
            ((LastHolder) userViewHolder).parent.setOnClickListener(this::openOwnProfile);
        }
        bindUserRow((UserViewHolder) userViewHolder, i);
    }

    private void openOwnProfile(View v) {
        // The extras come from currentUserId and the stored "uname" value, not from rankList.
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userid", currentUserId);
        intent.putExtra("User_Name", SecureSharedData.getData(context, "uname", ""));
        context.startActivity(intent);
    }

    private void bindUserRow(UserViewHolder userViewHolder, int i) {
        userViewHolder.sender.setText(rankList.get(i).getUser_username());
        // Ids are compared as strings, since getUser_id is turned into text before matching
        // currentUserId.
        userViewHolder.sender.setTextColor(ContextCompat.getColor(context, String.valueOf(rankList.get(i).getUser_id()).equals(currentUserId) ? R.color.MaterialRed : R.color.GoogleTextColor));
        userViewHolder.level.setTypeface(typeface);
        // The shown rank is the position plus one, not a value from the data. For example, i = 0
        // shows "NO.1".
        userViewHolder.level.setText(String.format("NO.%s", String.valueOf((i + 1))));
        userViewHolder.avatar.setImageURI(Uri.parse(rankList.get(i).getProfile_Picture()));
        // The listener reads the position at click time inside openUserProfile, so it follows the
        // row even after items shift.
        userViewHolder.itemParent.setOnClickListener(v -> openUserProfile(userViewHolder, v));
    }

    private void openUserProfile(UserViewHolder userViewHolder, View v) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userid", String.valueOf(rankList.get(userViewHolder.getAdapterPosition()).getUser_id()));
        intent.putExtra("User_Name", rankList.get(userViewHolder.getAdapterPosition()).getUser_username());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return rankList.size();
    }

    @Override
    public long getItemId(int position) {
        // The user id serves as the item id; RecyclerView uses it only when stable ids are
        // enabled.
        return rankList.get(position).getUser_id();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView sender, level;
        SimpleDraweeView avatar;
        View itemParent;

        UserViewHolder(View item) {
            super(item);
            sender = item.findViewById(R.id.txtSender);
            level = item.findViewById(R.id.txtLevel);
            avatar = item.findViewById(R.id.UserImage);
            itemParent = item.findViewById(R.id.parent);
        }
    }

    /**
     * Its layout must hold both the inherited views and the m-prefixed ones, because binding
     * writes to both sets.
     */
    public class LastHolder extends UserViewHolder {
        TextView sender2, level2;
        SimpleDraweeView userImage;
        View parent;

        LastHolder(View item) {
            super(item);
            sender2 = item.findViewById(R.id.mtxtSender);
            level2 = item.findViewById(R.id.mtxtLevel);
            userImage = item.findViewById(R.id.mUserImage);
            parent = item.findViewById(R.id.mparent);
        }
    }


}
