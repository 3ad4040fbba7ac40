/*
 * Shows a list of friends, each with a circular Fresco profile photo, a username and a level whose
 * digits are localized. One RoundingParams built in the constructor is applied to every row. Each
 * bind gives the photo a new controller whose listener swaps in a placeholder image when loading
 * fails.
 */
package ir.melvono.baham.game.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import ir.melvono.baham.R;
import ir.melvono.baham.game.models.QuizUser;
import ir.melvono.baham.share.Public_Function;

import java.util.List;

public class MyFriendsListAdapter extends RecyclerView.Adapter<MyFriendsListAdapter.ViewHolder> {
    private List<QuizUser> users;
    private RoundingParams rp;

    public MyFriendsListAdapter(List<QuizUser> users) {
        this.users = users;
        // Round-as-circle is set after a zero corner radius, so photos are cropped to a circle.
        rp = RoundingParams.fromCornersRadius(0f);
        rp.setRoundAsCircle(true);
    }

    public void add(final List<QuizUser> tms) {
        // Appends without any notify call, so the caller must refresh the RecyclerView.
        users.addAll(tms);


    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user id, so it follows the user rather than the position.
        return users.get(position).getUser_id();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.q_my_friend_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView levelText;
        TextView userNameText;
        SimpleDraweeView photo;

        public ViewHolder(View v) {
            super(v);
            levelText = v.findViewById(R.id.txtLevel);
            userNameText = v.findViewById(R.id.txtUserName);
            photo = v.findViewById(R.id.imgPlayer);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // The same RoundingParams instance is applied on every bind.
        vh.photo.getHierarchy().setRoundingParams(rp);
        final ControllerListener<ImageInfo> cl = new BaseControllerListener<ImageInfo>() {

            @Override

            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // When the profile picture fails to load, the bundled user_photo drawable is shown
                // instead.
                vh.photo.setImageResource(R.drawable.user_photo);
            }
        };

        // A new controller is built for each bind, so a recycled photo view loads the URI of the
        // user now in this row.
        vh.photo.setController(Fresco.newDraweeControllerBuilder().setControllerListener(cl).setUri(users.get(position).getProfile_Picture()).build());
        vh.userNameText.setText(users.get(position).getUser_username());
        // The level is turned into a string and then passed through the app's number formatter to
        // localize its digits.
        vh.levelText.setText(AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(users.get(position).getLevel())));
    }


}
