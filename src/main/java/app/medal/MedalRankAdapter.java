/*
 * Shows a medal's rank list in a RecyclerView, one row per rank-list entry, with the rank numbered
 * from the row's position and the current user's name highlighted. The last row switches to a
 * header layout that shows the signed-in user's own rank, but only when that user is absent from
 * the list and has a nonzero rank. Binding relies on the Context and typeface that
 * onCreateViewHolder captures on its first call, which RecyclerView makes before any bind. Tapping
 * a row or the header starts a profile request.
 */
package app.medal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.model.MedalDetail;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

import compat.ColorResolver;

import app.helpers.UserSession;

import app.preferences.AppPreferences;

import avatar.AvatarLoader;

public class MedalRankAdapter extends RecyclerView.Adapter {
    /**
     * Compared with String.valueOf of each entry's user id, so it must hold the id as decimal text
     * for highlighting and header hiding to work.
     */
    public String currUser;
    public Typeface typeface;
    public ArrayList<LikerList> rankList;
    /**
     * Stays null until the first onCreateViewHolder call, which also loads typeface; binding and
     * both click handlers use it.
     */
    public Context context = null;
    /**
     * Zero is treated as having no rank and hides the header row.
     */
    public int userRank = 0;

    public class LikerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView rankView;
        public SimpleDraweeView userImage;
        public View viewProfile;

        public LikerViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.item_medal_rank_name_txt);
            this.rankView = (TextView) view.findViewById(R.id.item_medal_rank_txt);
            this.userImage = (SimpleDraweeView) view.findViewById(R.id.item_medal_rank_img);
            this.viewProfile = view.findViewById(R.id.item_medal_rank_layout);
        }
    }

    /**
     * Extends the row holder, so the header layout must also contain the row view ids: bindLiker
     * runs on this holder too and dereferences them.
     */
    public class RankHeaderHolder extends LikerViewHolder {
        public View headerButton;
        public SimpleDraweeView headerImage;
        public TextView headerRank;
        public TextView headerTitle;

        public RankHeaderHolder(View view) {
            super(view);
            this.headerTitle = (TextView) view.findViewById(R.id.medal_detail_rank_title_txt);
            this.headerRank = (TextView) view.findViewById(R.id.medal_detail_rank_num_txt);
            this.headerImage = (SimpleDraweeView) view.findViewById(R.id.medal_detail_rank_img);
            this.headerButton = view.findViewById(R.id.medal_detail_rank_profile_layout);
        }
    }

    /**
     * rankList is read on every count, bind and view-type call, so it must not be null.
     */
    public MedalRankAdapter(MedalDetail medalDetail, String str) {
        this.rankList = medalDetail.getRankList();
        this.currUser = str;
        this.userRank = medalDetail.getUserRank();
    }

    private void openCurrentUserProfile(View view) {
        UserSession.buildProfileRequest().start(this.context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header row gets the signed-in user's name, the stored userRank (12 shows NO.12) and a
        // profile button. It then falls through to bindLiker, so the last entry's row fields are
        // filled as well.
        if (holder.getItemViewType() == 1) {
            RankHeaderHolder rankHeaderHolder = (RankHeaderHolder) holder;
            rankHeaderHolder.headerTitle.setText(UserSession.getUserName());
            rankHeaderHolder.headerTitle.setTextColor(ColorResolver.getColor(this.context, R.color.button_color));
            rankHeaderHolder.headerRank.setTypeface(this.typeface);
            rankHeaderHolder.headerRank.setText(String.format("NO.%s", String.valueOf(this.userRank)));
            rankHeaderHolder.headerImage.setImageURI(Uri.parse(AppPreferences.getInstance().getDisplayName()));
            rankHeaderHolder.headerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MedalRankAdapter.this.openCurrentUserProfile(view);
                }
            });
        }
        bindLiker((LikerViewHolder) holder, position);
    }

    public final void bindLiker(LikerViewHolder likerViewHolder, int position) {
        LikerList likerList = this.rankList.get(position);
        likerViewHolder.nameView.setText(likerList.getUser_username());
        // The entry whose id text equals currUser gets button_color and all others get warning;
        // e.g. id 42 with currUser "42" is highlighted.
        likerViewHolder.nameView.setTextColor(ColorResolver.getColor(this.context, String.valueOf(likerList.getUser_id()).equals(this.currUser) ? R.color.button_color : R.color.warning));
        likerViewHolder.rankView.setTypeface(this.typeface);
        // The rank comes from the position, not from the entry: position 0 shows NO.1, so the
        // displayed rank reflects list order only.
        likerViewHolder.rankView.setText(String.format("NO.%s", String.valueOf(position + 1)));
        // A placeholder built from the username at 15dp serves as both the loading image and the
        // failure image.
        Drawable placeholder = AvatarLoader.createPlaceholder(this.context, likerList.getUser_username(), AppUtils2.getInstance().dp(15.0f));
        likerViewHolder.userImage.getHierarchy().setPlaceholderImage(placeholder);
        likerViewHolder.userImage.getHierarchy().setFailureImage(placeholder);
        likerViewHolder.userImage.setImageURI(Uri.parse(likerList.getProfile_Picture()));
        likerViewHolder.viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MedalRankAdapter.this.openLikerProfile(likerList, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.rankList.size();
    }

    @Override
    public long getItemId(int position) {
        return this.rankList.get(position).getUser_id();
    }

    @Override
    public int getItemViewType(int position) {
        // The last row becomes the current user's rank header unless the user is already listed or has no rank
        boolean hideHeader = false;
        // Scans the whole list on every call, so each view-type lookup is linear in list size.
        for (int i = 0; i < this.rankList.size(); i++) {
            if (String.valueOf(this.rankList.get(i).getUser_id()).equals(this.currUser)) {
                hideHeader = true;
                break;
            }
        }
        if (this.userRank == 0) {
            hideHeader = true;
        }
        // Example: five entries, currUser absent and userRank 12 make position 4 return 1, while
        // positions 0 to 3 return 0.
        if (position == this.rankList.size() - 1) {
            return hideHeader ? 0 : 1;
        }
        return 0;
    }

    public final void openLikerProfile(LikerList likerList, View view) {
        likerList.getProfileRequest().start(this.context);
    }

    @Override
    public LikerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Captures the Context and loads Jersey.ttf from assets once, on the first holder created;
        // later calls reuse both.
        if (this.context == null) {
            this.context = viewGroup.getContext();
            this.typeface = Typeface.createFromAsset(this.context.getAssets(), "Jersey.ttf");
        }
        // Type 1 inflates the rank header layout; every other type gets the plain rank row.
        return viewType != 1 ? new LikerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_medal_rank, viewGroup, false)) : new RankHeaderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medal_detail_rank_header_view, viewGroup, false));
    }
}
