/*
 * Shows a leaderboard from RankingData. Position 0 is a header showing the current user's rank,
 * and every later position is a player row with rank, name, level, score and avatar.
 * getItemViewType picks one of three types, onCreateViewHolder inflates a layout for each type,
 * and onBindViewHolder fills either the header or a rank row based on the holder's type. The count
 * is the full rank list size, so the list's first element only reserves the header slot and is
 * never drawn as a player. The session user id is read once in the constructor and compared with
 * each row's user id to pick the highlighted layout.
 */
package ir.melvono.baham.ui.game.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.RankingData;
import ir.melvono.baham.ui.game.models.QuizUser;
import ir.melvono.baham.util.utils.AppUtils2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import avatar.AvatarLoader;

import app.helpers.UserSession;

public class RankingAdapter extends RecyclerView.Adapter {
    public Context context;
    public RankingData rankingData;

    /**
     * Shared by all rows. It is set to round as a circle, so avatars loaded from a picture URL are
     * clipped to circles.
     */
    public RoundingParams roundingParams;
    /**
     * Read once when the adapter is built; getItemViewType calls equals on it, so it must not be
     * null.
     */
    public String currentUserId;

    /**
     * Loaded from assets once per adapter, not once per row, and applied only to the rank number
     * view.
     */
    public Typeface typeface;

    public RankingAdapter(Context context, RankingData rankingData) {
        typeface = Typeface.createFromAsset(context.getAssets(), "Jersey.ttf");


        this.rankingData = rankingData;
        roundingParams = RoundingParams.fromCornersRadius(0);
        roundingParams.setRoundAsCircle(true);
        currentUserId = UserSession.getUserId();

        this.context = context;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public long getItemId(int position) {
        // Uses the player's user id as the row id, which RecyclerView only uses when stable ids
        // are enabled.
        return ((QuizUser) rankingData.getRankList().get(position)).getUser_id();
    }

    // 0 = header, 2 = current user's row, 1 = any other row
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else {
            // The comparison is done on strings, so the numeric user id is first turned into
            // decimal text; for example, user_id 42 matches a session id of "42".
            if (currentUserId.equals(String.valueOf(((QuizUser) rankingData.getRankList().get(position)).getUser_id())))
                return 2;
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return rankingData.getRankList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 2 and the default type inflate different layouts but both use RankHolder, so both
        // layouts need the same view ids.
        switch (viewType) {
            case 0:
                return new HeaderHolder(inflater.inflate(2131559015, parent, false));

            case 2:
                return new RankHolder(inflater.inflate(2131559014, parent, false));
            default:
                return new RankHolder(inflater.inflate(2131559013, parent, false));
        }
    }

    public QuizUser getUser(int position) {
        return rankingData.getRankList().get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case (0):
                // A rank of "0" hides the header title. Any other value is shown after a string
                // resource prefix, formatted by the app's number formatter.
                if (!rankingData.getMyRank().equals("0"))
                    ((HeaderHolder) holder).titleView.setText(String.format("%s %s", context.getString(2131954407), AppUtils2.getNumberFormatter().formatNumber(rankingData.getMyRank())));
                else
                    ((HeaderHolder) holder).titleView.setVisibility(View.GONE);
                break;
            case (1):
            case (2):
                RankHolder rankHolder = (RankHolder) holder;
                QuizUser rankingModel = rankingData.getRankList().get(position);
                rankHolder.levelView.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(rankingModel.getLevel())));
                rankHolder.scoreView.setText(AppUtils2.getNumberFormatter().formatNumber(String.valueOf(rankingModel.getScore())));
                rankHolder.nameView.setText(rankingModel.getUser_username());
                rankHolder.rankView.setTypeface(typeface);
                // The displayed rank is the adapter position itself: position 0 is the header, so
                // the first player row, at position 1, shows "1".
                rankHolder.rankView.setText(String.valueOf(position));
                // The generated avatar is set as both placeholder and failure image, and is used
                // directly when there is no usable picture, so every row shows an avatar of some
                // kind.
                Drawable placeholderDrawable = AvatarLoader.createAvatarDrawable(context, rankingModel.getUser_username(), AppUtils2.getInstance().dp(30));

                rankHolder.avatarView.getHierarchy().setPlaceholderImage(placeholderDrawable);
                rankHolder.avatarView.getHierarchy().setFailureImage(placeholderDrawable);
                // A picture string longer than five characters is loaded as a URI through a Fresco
                // controller. Shorter strings, including an empty one, keep the generated avatar.
                // getProfile_Picture must not be null.
                if (rankingModel.getProfile_Picture().length() > 5) {

                    rankHolder.avatarView.getHierarchy().setRoundingParams(roundingParams);
                    // The listener only passes failures on to its base class; what appears when
                    // loading fails is the failure image set above.
                    rankHolder.avatarView.setController(Fresco.newDraweeControllerBuilder()
                            .setControllerListener(new BaseControllerListener() {
                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    super.onFailure(id, throwable);
                                }
                            }).setUri(rankingModel.getProfile_Picture())
                            .build());

                } else {
                    rankHolder.avatarView.setImageDrawable(placeholderDrawable);
                }
                break;

        }

    }


    /**
     * Holds the single header row, whose title shows the current user's rank or is hidden.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView titleView;


        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(2131364262);

        }
    }

    public class RankHolder extends RecyclerView.ViewHolder {
        public TextView nameView, rankView, levelView, scoreView;
        public SimpleDraweeView avatarView;


        public RankHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            levelView = view.findViewById(R.id.level);
            scoreView = view.findViewById(R.id.score);
            avatarView = view.findViewById(R.id.avatar);
            rankView = view.findViewById(R.id.rank);

        }

    }


}
