/*
 * Binds a list of QuizZoneInfo entries into a RecyclerView with two row kinds: entries with a
 * positive Qid become game rows, and the rest become status header rows. getItemViewType picks the
 * kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it
 * in. A game row always shows the opponent's name, level and avatar, puts the current user's score
 * on the left, and colors both score backgrounds by win, loss or tie once the game is finished.
 * The constructor stores the caller's list itself, so later changes to that list need the usual
 * RecyclerView notify calls before they show.
 */
package ir.melvono.baham.game.adapters;

import ir.melvono.baham.share.Public_Function;

import app.helpers.UserSession;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import ir.melvono.baham.R;
import ir.melvono.baham.game.enums.GameStatus;
import ir.melvono.baham.game.models.QuizZoneInfo;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.AppUtils;
import avatar.AvatarLoader;
import app.preferences.BadgeUtils;

import java.util.ArrayList;

public class OpenGamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller, since the constructor stores the reference; each adapter position
     * indexes directly into it.
     */
    private ArrayList<QuizZoneInfo> openGames;
    /**
     * Read once in the constructor and compared with each game's user1 to decide which side
     * belongs to the current user.
     */
    private String currentUserId = "";
    /**
     * One circle-rounding setting reused by every avatar view.
     */
    private RoundingParams roundingParams;
    private Context context;


    public OpenGamesAdapter(Context c,ArrayList<QuizZoneInfo> openGames) {
        this.openGames = openGames;
        currentUserId = UserSession.getUserId();
        // A corner radius of 0 has no effect once round-as-circle is set on the next line, so
        // avatars are clipped to circles.
        roundingParams = RoundingParams.fromCornersRadius(0);
        roundingParams.setRoundAsCircle(true);
        this.context=c;
    }




    /**
     * Returns a mutated copy of one of two background shapes, own-account or other-account, tinted
     * for the result. For example, Loser with isMyCurrentAccount false picks the second shape and
     * the other side's loser color. The casts require both drawable resources to be
     * GradientDrawable shapes.
     */
    private Drawable getStatusBackground(FinishStatus status, boolean isMyCurrentAccount) {
        GradientDrawable drawable;
        // mutate() so that coloring one row does not recolor every row sharing the drawable state
        if (isMyCurrentAccount)
            drawable = (GradientDrawable) context.getResources().getDrawable(2131231394).mutate();
        else
            drawable = (GradientDrawable) context.getResources().getDrawable(2131231395).mutate();
        // Every FinishStatus value has a case, so the drawable is always tinted before it is
        // returned.
        switch (status) {
            case Winner:
                drawable.setColor(isMyCurrentAccount ? context.getResources().getColor(2131100211) : context.getResources().getColor(2131100212));
                break;
            case Loser:

                drawable.setColor(isMyCurrentAccount ? context.getResources().getColor(2131100208) : context.getResources().getColor(2131100209));
                break;
            case Equal:

                drawable.setColor(isMyCurrentAccount ? context.getResources().getColor(2131100205) : context.getResources().getColor(2131100206));
                break;
            case None:

                drawable.setColor(isMyCurrentAccount ? context.getResources().getColor(2131100207) : context.getResources().getColor(2131100210));
                break;
        }
        return drawable;
    }

    /**
     * Maps the status of the entry at position to a label string. Any status other than finished,
     * PlayerWaiteForMe or WaitForPlayer falls back to Unknown, and that includes NULL for a
     * missing status.
     */
    private int getStatusTextRes(int position) {
        GameStatus status = openGames.get(position).getStatus();
        switch (status) {
            case finished:
                BadgeUtils.resetCachedCounter(context);
                return R.string.Finished;
            case PlayerWaiteForMe:

                return R.string.YourRound;
            case WaitForPlayer:

                return R.string.ItsRound;
        }
        return R.string.Unknown;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Game rows (type 1) are laid out from the current user's side: if the user is user1, the
     * opponent is user2 and score1 goes on the left; otherwise the sides swap. Status rows (type
     * 2) only set their label.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final QuizZoneInfo game = openGames.get(position);
        switch (holder.getItemViewType()) {
            case 1:
                final GameViewHolder gameHolder = (GameViewHolder) holder;
                // Only user1 is compared, so any current user who is not user1 is treated as
                // user2. A null user1 throws a NullPointerException here.
                final boolean isCurrentUser = game.getUser1().equals(currentUserId);
                gameHolder.nameText.setText(isCurrentUser ? game.getUser2_username() : game.getUser1_username());
                String score1 = AppUtils2.getNumberFormatter().formatNumber(game.getScore1());
                String score2 = AppUtils2.getNumberFormatter().formatNumber(game.getScore2());
                String level1 = AppUtils2.getNumberFormatter().formatNumber(game.getUser1_level());
                String level2 = AppUtils2.getNumberFormatter().formatNumber(game.getUser2_level());
                gameHolder.scoreLeftText.setText(isCurrentUser ? score1 : score2);
                gameHolder.scoreRightText.setText(isCurrentUser ? score2 : score1);
                // getMtime has already scaled the stored time by 1000 before PrettyTime formats
                // it.
                gameHolder.timeText.setText(AppUtils2.getNumberFormatter().formatNumber(Public_Function.PrettyTime(game.getMtime())));
                gameHolder.levelText.setText(isCurrentUser ? level2 : level1);
                // Set again on every bind because holders are recycled between positions.
                gameHolder.avatarView.getHierarchy().setRoundingParams(roundingParams);
                SimpleDraweeView draweeView = gameHolder.avatarView;
                // A new controller on each bind replaces whatever image request a recycled view
                // was still showing.
                AbstractDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                // If the picture fails to load, a 40 dp avatar generated from the opponent's
                // username is drawn instead.
                controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        gameHolder.avatarView.setImageDrawable(AvatarLoader.createAvatar(context, isCurrentUser ? game.getUser2_username() : game.getUser1_username(), AppUtils2.getInstance().dp(40)));

                    }
                });
                ((PipelineDraweeControllerBuilder) controller).setUri(isCurrentUser ? game.getUser2_picture() : game.getUser1_picture());
                draweeView.setController(controller.build());
                // Only finished games get a result color; every other status uses the None colors
                // on both sides.
                if (openGames.get(position).getStatus() == GameStatus.finished) {
                    // Both scores must be integer strings here, because Integer.valueOf throws
                    // NumberFormatException on anything else, null included.
                    int s1 = Integer.valueOf(game.getScore1());
                    int s2 = Integer.valueOf(game.getScore2());
                    FinishStatus status;
                    // The result is taken from the current user's side. For example, if the
                    // current user is user2 with score1 3 and score2 5, then s1 < s2 and
                    // !isCurrentUser hold, giving Winner. Equal scores fall through to Equal.
                    if ((isCurrentUser && s1 > s2) || (!isCurrentUser && s1 < s2))
                        status = FinishStatus.Winner;
                    else if ((!isCurrentUser && s1 > s2) || (isCurrentUser && s1 < s2))
                        status = FinishStatus.Loser;
                    else status = FinishStatus.Equal;

                    // The left side always uses the own-account style and the right side the
                    // other-account style.
                    gameHolder.leftBackground.setBackgroundDrawable(getStatusBackground(status, true));
                    gameHolder.rightBackground.setBackgroundDrawable(getStatusBackground(status, false));
                } else {
                    gameHolder.leftBackground.setBackgroundDrawable(getStatusBackground(FinishStatus.None, true));
                    gameHolder.rightBackground.setBackgroundDrawable(getStatusBackground(FinishStatus.None, false));
                }
                break;
            case 2:
                ((StatusViewHolder) holder).statusText.setText(getStatusTextRes(position));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 1 or 2, so the null fallback below is not reached for types
        // it produces.
        switch (viewType) {
            case 1:
                return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558877, parent, false));
            case 2:
                return new StatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.open_games_adapter_0130, parent, false));
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return openGames.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the entry's Qid as its item id, the same value that decides the row type.
        return openGames.get(position).getQid();
    }

    // Entries with a positive Qid are games; the rest are status rows.
    @Override
    public int getItemViewType(int position) {
        return (openGames.get(position).getQid() > 0) ? 1 : 2;
    }

    /**
     * Result of a finished game as seen by one account; None marks unfinished games.
     */
    private enum FinishStatus {
        Winner, Equal, Loser, None
    }

    /**
     * Holds the views of one game row, looked up once at inflation so that binding does not search
     * the layout again.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, timeText, scoreLeftText, scoreRightText, levelText;
        SimpleDraweeView avatarView;
        View leftBackground, rightBackground;

        GameViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameText);
            timeText = itemView.findViewById(R.id.timeText);
            avatarView = itemView.findViewById(R.id.avatarView);
            levelText = itemView.findViewById(R.id.levelText);
            scoreRightText = itemView.findViewById(R.id.scoreRightText);
            scoreLeftText = itemView.findViewById(R.id.scoreLeftText);
            leftBackground = itemView.findViewById(R.id.leftBackGround);
            rightBackground = itemView.findViewById(R.id.rightBackGround);
        }
    }

    /**
     * Holds the single label view of a status row.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;

        StatusViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.statusText);
        }
    }


}
