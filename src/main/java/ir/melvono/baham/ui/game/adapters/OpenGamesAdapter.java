/*
 * Shows the user's quiz games as a RecyclerView list in which section headers and game rows are
 * interleaved in one list. getItemViewType treats entries with a positive qid as games and all
 * others as headers; onCreateViewHolder inflates the matching layout; onBindViewHolder fills it.
 * For game rows, the user id captured at construction decides which side is "me", so name, level,
 * scores and avatar are swapped to show the opponent. Finished games are tinted by win, loss or
 * draw through getStatusBackground. Header titles come from getStatusText, which depends on the
 * status of the header entry itself.
 */
package ir.melvono.baham.ui.game.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.ui.game.enums.GameStatus;
import ir.melvono.baham.ui.game.models.QuizZoneInfo;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import com.facebook.drawee.controller.BaseControllerListener;

import avatar.AvatarLoader;
import app.preferences.BadgeUtils;
import app.helpers.UserSession;
import ir.melvono.baham.share.Public_Function;

public class OpenGamesAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; these two are the only types produced.
     */
    public final int TYPE_ITEM = 1;
    public final int TYPE_HEADER = 2;
    /**
     * The caller's list of QuizZoneInfo entries, with headers and games mixed; every method
     * indexes it directly by adapter position.
     */
    public ArrayList games;
    /**
     * One rounding setup shared by all avatar rows: a zero corner radius, then round-as-circle, so
     * each avatar is clipped to a circle.
     */
    public RoundingParams roundingParams;
    /**
     * Starts empty and is replaced in the constructor; each game row compares it with user1 to
     * decide which player is the current user.
     */
    public java.lang.String currentUserId = "";
    public Context context;


    public OpenGamesAdapter(Context context, ArrayList games) {
        this.games = games;
        currentUserId = UserSession.getUserId();
        roundingParams = RoundingParams.fromCornersRadius(0.0F);
        roundingParams.setRoundAsCircle(true);
        this.context = context;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder uholder, int position) {
        // Fetched before the switch; header rows use only their position, through getStatusText.
        QuizZoneInfo info = ((QuizZoneInfo) games.get(position));
        switch (uholder.getItemViewType()) {
            case TYPE_ITEM:
                GameViewHolder holder = (GameViewHolder) uholder;
                // True when the current user is user1, so the opponent's name, level and picture
                // come from user2. Example: score1 "3", score2 "5" with cr true gives my score 3
                // and opponent 5; with cr false the two are swapped.
                boolean cr = info.getUser1().equals(currentUserId);
                ((GameViewHolder) holder).nameText.setText(cr ? info.getUser2_username() : info.getUser1_username());
                java.lang.String score1 = AppUtils2.getNumberFormatter().localizeDigits(info.getScore1());
                java.lang.String score2 = AppUtils2.getNumberFormatter().localizeDigits(info.getScore2());
                java.lang.String lvl1 = AppUtils2.getNumberFormatter().localizeDigits(info.getUser1_level());
                java.lang.String lvl2 = AppUtils2.getNumberFormatter().localizeDigits(info.getUser2_level());
                holder.myScoreText.setText(cr ? score1 : score2);
                holder.opponentScoreText.setText(cr ? score2 : score1);
                // The modification time is formatted by PrettyTime, and then its digits are
                // localized like the scores.
                holder.timeText.setText(AppUtils2.getNumberFormatter().localizeDigits(Public_Function.PrettyTime(info.getMtime())));
                holder.levelText.setText(cr ? lvl2 : lvl1);
                // load avatar

                holder.avatar.getHierarchy().setRoundingParams(roundingParams);

                // If the opponent's picture fails to load, the listener replaces it with a text
                // avatar built from the opponent's username at 40dp.
                holder.avatar.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        holder.avatar.setImageDrawable(AvatarLoader.createTextAvatar(context, cr ? info.getUser2_username() : info.getUser1_username(), AppUtils2.getInstance().dp(40.0F)));

                    }
                })).setUri(cr ? info.getUser2_picture() : info.getUser1_picture()).build());

                if (((QuizZoneInfo) games.get(position)).getStatus() == GameStatus.finished) {
                    // The raw scores are parsed with Integer.valueOf, so a non-numeric score
                    // throws NumberFormatException here.
                    int mScore = Integer.valueOf(info.getScore1());
                    int oScore = Integer.valueOf(info.getScore2());
                    // Example: score1 4 and score2 2 give Winner when the current user is user1
                    // (cr), but Loser when the current user is user2. Equal scores fall through
                    // both tests to Equal.
                    FinishStatus status = (cr && mScore > oScore) || (!cr && mScore < oScore) ? FinishStatus.Winner : ((!cr && mScore > oScore) || (cr && mScore < oScore)) ? FinishStatus.Loser : FinishStatus.Equal;
                    // Both halves get the same status; isRight picks the right or left shape
                    // drawable and its colour.
                    holder.leftBackground.setBackgroundDrawable(getStatusBackground(status, false));
                    holder.rightBackground.setBackgroundDrawable(getStatusBackground(status, true));

                } else {
                    // Unfinished games are reset to None, so a recycled row does not keep an
                    // earlier game's win or loss colours.
                    holder.leftBackground.setBackgroundDrawable(getStatusBackground(FinishStatus.None, false));
                    holder.rightBackground.setBackgroundDrawable(getStatusBackground(FinishStatus.None, true));
                }
                break;
            case TYPE_HEADER:
                StatusViewHolder sholder = (StatusViewHolder) uholder;
                sholder.titleText.setText(getStatusText(position));
                break;
        }

    }

    /**
     * Loads the left or right shape drawable and calls mutate() before setColor, so the tint
     * applies only to this copy and not to every user of the shared drawable. Each status has its
     * own colour pair; the default branch covers None.
     */
    public final Drawable getStatusBackground(FinishStatus status, boolean isRight) {
        GradientDrawable gradientDrawable = isRight ? (GradientDrawable) context.getResources().getDrawable(2131231627).mutate() : (GradientDrawable) context.getResources().getDrawable(2131231628).mutate();
        switch (status) {
            case Winner:
                gradientDrawable.setColor(isRight ? context.getResources().getColor(2131101056) : context.getResources().getColor(2131101057));
                break;
            case Loser:
                gradientDrawable.setColor(isRight ? context.getResources().getColor(2131101053) : context.getResources().getColor(2131101054));
                break;
            case Equal:
                gradientDrawable.setColor(isRight ? context.getResources().getColor(2131101050) : context.getResources().getColor(2131101051));
                break;
            default:
                gradientDrawable.setColor(isRight ? context.getResources().getColor(2131101052) : context.getResources().getColor(2131101055));
                break;

        }
        return gradientDrawable;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(2131558965, parent, false);
                holder = new GameViewHolder(view);
                break;
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(2131558750, parent, false);
                holder = new StatusViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Returns a string resource id for the header title at this position. Binding a header for
     * finished games also resets the cached badge counter, and it does so every time that header
     * is bound.
     */
    public final int getStatusText(int position) {
        GameStatus status = ((QuizZoneInfo) games.get(position)).getStatus();
        switch (status) {
            case PlayerWaiteForMe:
                return 2131952549;
            case WaitForPlayer:
                return 2131952036;
            case finished:
                BadgeUtils.resetCachedCounter(context);
                return 2131951940;
            default:
                return 2131952477;
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public long getItemId(int position) {
        // Game rows return their qid; header rows return their own qid, which is zero or below.
        return ((QuizZoneInfo) games.get(position)).getQid();
    }

    // entries without a game id are section headers
    @Override
    public int getItemViewType(int position) {
        return ((QuizZoneInfo) games.get(position)).getQid() > 0 ? TYPE_ITEM : TYPE_HEADER;
    }

    /**
     * Caches the views of one inflated game row, so binding does no lookups.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, timeText, levelText, myScoreText, opponentScoreText;
        public SimpleDraweeView avatar;
        public View leftBackground, rightBackground;

        public GameViewHolder(View itemView) {

            super(itemView);
            nameText = itemView.findViewById(2131364389);
            timeText = itemView.findViewById(2131364379);
            avatar = itemView.findViewById(2131363067);
            levelText = itemView.findViewById(2131364324);
            opponentScoreText = itemView.findViewById(2131364284);
            myScoreText = itemView.findViewById(2131364338);
            leftBackground = itemView.findViewById(2131361821);
            rightBackground = itemView.findViewById(2131361820);
        }
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public StatusViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(2131364380);
        }
    }

    /**
     * Outcome used to choose background colours; None marks games that are not finished.
     */
    public enum FinishStatus {
        Winner, Equal, Loser, None
    }
}
