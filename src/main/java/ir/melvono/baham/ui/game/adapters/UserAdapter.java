/*
 * Shows a list of QuizUser players, each with a circular avatar, a username and a formatted level.
 * Every bind sets a new Fresco controller for the avatar from the user's picture URI, and on a
 * load failure the avatar is switched to a fixed drawable resource. Items are read as QuizUser by
 * position from the list given to the constructor.
 */
package ir.melvono.baham.ui.game.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.game.models.QuizUser;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;

public class UserAdapter extends RecyclerView.Adapter {
    public List items;
    /**
     * One RoundingParams shared by every row and applied to each avatar's hierarchy on bind, so
     * all avatars are drawn as circles.
     */
    public RoundingParams roundingParams;

    public UserAdapter(List items) {

        this.items = items;
        roundingParams = RoundingParams.fromCornersRadius(0);
        roundingParams.setRoundAsCircle(true);
    }

    @Override
    public long getItemId(int position) {
        // Uses the player's user id as the row id, which RecyclerView only uses when stable ids
        // are enabled.
        return ((QuizUser) items.get(position)).getUser_id();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131559006, parent, false);
        return new UserHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserHolder) holder, position);
    }




    public void bindUser(UserHolder holder, int position) {
        holder.avatarView.getHierarchy().setRoundingParams(roundingParams);
        // A new controller is built on every bind, so a recycled row switches to the new user's
        // URI instead of keeping the previous request.
        holder.avatarView.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        holder.avatarView.setImageResource(2131231821);
                    }
                }).setUri(((QuizUser) items.get(position)).getProfile_Picture())
                .build());
        holder.nameView.setText(((QuizUser) items.get(position)).getUser_username());
        // The level is turned into text before it goes through the number formatter, the same way
        // as in the ranking rows.
        holder.levelView.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(((QuizUser) items.get(position)).getLevel())));
    }

    public class UserHolder extends RecyclerView.ViewHolder {
        public TextView levelView, nameView;
        public SimpleDraweeView avatarView;

        public UserHolder(View view) {
            super(view);
            levelView = view.findViewById(R.id.level);
            nameView = view.findViewById(R.id.name);
            avatarView = view.findViewById(R.id.avatar);

        }

    }


}
