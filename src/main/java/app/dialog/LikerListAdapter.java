/*
 * Shows LikerList entries in a RecyclerView as three kinds of row: a liker row, a liker row with a
 * read-only emoji seek bar, and a limit notice row. getItemViewType picks the kind from each
 * entry's fields, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder to fill it. Every holder shares the adapter's likers list. A click reads the row position
 * stored in the avatar's tag, passes that entry to the listener and starts the entry's profile
 * request. setLikers swaps in the caller's list, while addLikers appends to the current list in
 * place.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.LikerList;
import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.tools.progress.EmojiSeekBar;
import ir.melvono.baham.util.utils.AppUtils2;

import androidx.core.content.ContextCompat;
import app.callbacks.LikerClickListener;
import avatar.AvatarLoader;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

public class LikerListAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Kept as the reference handed in, not copied, so addLikers needs a list that accepts addAll
     * and changes made by the caller show up here.
     */
    public List<LikerList> likers;
    /**
     * When true, bind attaches no avatar click handler, so tapping does nothing.
     */
    public boolean readOnly = false;

    /**
     * Whatever layout is swapped in through setLikerLayoutRes must contain the view ids
     * LikerViewHolder looks up, and the change only affects holders created after it.
     */
    public int likerLayoutRes = R.layout.item_liker_layout;
    public int limitLayoutRes = R.layout.item_limit;
    public int seekbarLayoutRes = R.layout.item_liker_slider;
    /**
     * These values must stay distinct, because getItemViewType returns them and onCreateViewHolder
     * and onBindViewHolder compare against them.
     */
    public int typeLiker = 1;
    public int typeLimit = 2;
    public int typeSeekbar = 3;
    public LikerClickListener listener;

    public void setListener(LikerClickListener listener) {
        this.listener = listener;
    }

    public void setLikerLayoutRes(int likerLayoutRes) {
        this.likerLayoutRes = likerLayoutRes;
    }

    public LikerListAdapter(Context context, List<LikerList> likers) {
        this.context = context;
        this.likers = likers;
        initialize();

    }

    public final void initialize() {
    }

    public List<LikerList> getItems() {
        return likers;
    }

    public void setLikers(List<LikerList> likers) {
        this.likers = likers;
        notifyDataSetChanged();
    }

    public void addLikers(ArrayList<LikerList> list) {
        likers.addAll(list);
        // The start index is worked out after addAll. With 10 existing items and 3 added, size is
        // 13, so the insert starts at 10 with a count of 3.
        notifyItemRangeInserted(likers.size() - list.size(), list.size());
    }

    @Override
    public int getItemCount() {
        return likers.size();
    }

    @Override
    public long getItemId(int position) {
        return likers.get(position).getUser_id();
    }

    @Override
    public int getItemViewType(int position) {
        // The seek bar emoji is checked first, so an entry that has both an emoji and a limit text
        // is shown as a seek bar row. An entry with neither becomes a liker row.
        if (!TextUtils.isEmpty(((LikerList) likers.get(position)).getSeekbarEmoji()))
            return typeSeekbar;
        else if (TextUtils.isEmpty(((LikerList) likers.get(position)).getLimit()))
            return typeLiker;
        else
            return typeLimit;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // bind item to view holder according to item and view type
        LikerList item = likers.get(position);
        // The casts depend on onCreateViewHolder building the holder class that matches the same
        // view type. SeekBarLikerViewHolder extends LikerViewHolder and overrides bind.
        if (viewType == typeLiker)
            ((LikerViewHolder) holder).bind(item);
        else if (viewType == typeSeekbar)
            ((SeekBarLikerViewHolder) holder).bind(item);
        else ((LimitViewHolder) holder).bindLimit(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeLiker)
            return new LikerViewHolder(LayoutInflater.from(parent.getContext()).inflate(likerLayoutRes, parent, false));
        else if (viewType == typeSeekbar)
            return new SeekBarLikerViewHolder(LayoutInflater.from(parent.getContext()).inflate(seekbarLayoutRes, parent, false));
        // Reached for typeLimit and for any type value not handled above.
        return new LimitViewHolder(LayoutInflater.from(parent.getContext()).inflate(limitLayoutRes, parent, false));
    }

    /**
     * Stops a tag that has gone stale from indexing outside the list after it shrinks.
     */
    private boolean isValidPosition(int position) {
        return position >= 0 && position < likers.size();
    }


    public class LikerViewHolder extends RecyclerView.ViewHolder {

        // Views
        public TextView nameView;
        public TextView viewCountView;
        public TextView statusView;
        public TextView timeView;
        public TextView progressText;
        public View checkView;
        public View highlightView;
        public View badgeView;
        public SimpleDraweeView avatarView;
        public CircularProgressBar progressBar;

        public LikerViewHolder(View inflate) {
            super(inflate);
            nameView = inflate.findViewById(R.id.textView9);
            viewCountView = inflate.findViewById(R.id.viewCount);
            statusView = inflate.findViewById(R.id.statusTxt);
            avatarView = inflate.findViewById(R.id.imageView3);
            checkView = inflate.findViewById(R.id.txtBadge);
            highlightView = inflate.findViewById(R.id.highlightLayout);
            timeView = inflate.findViewById(R.id.itemDateView);
            badgeView = inflate.findViewById(R.id.badge);
            // The progress views are optional. When they are absent, progressBar stays null and
            // bind skips the progress section.
            if (inflate.findViewById(R.id.progressTxt) != null) {
                progressText = inflate.findViewById(R.id.progressTxt);
                progressBar = inflate.findViewById(R.id.progressBar);
            }

        }

        public final void onItemClick(View view) {
            // The tag holds the adapter position set during bind. The listener runs first, and
            // then the entry's profile request starts whether or not a listener is set.
            int position = Integer.valueOf(view.getTag().toString());
            if (listener != null && isValidPosition(position)) {
                listener.onResult(likers.get(position));
            }
            if (isValidPosition(position))
                likers.get(position).getProfileRequest().start(context);
        }

        public void bind(LikerList model) {

            // One placeholder, built from the username at 25dp, serves as both the loading image
            // and the failure image.
            final Drawable placeHolder = AvatarLoader.createPlaceholder(context,
                    model.user_username,
                    AppUtils2.getInstance().dp(25.0F));
            avatarView.getHierarchy().setPlaceholderImage(placeHolder);
            avatarView.getHierarchy().setFailureImage(placeHolder);
            // A picture string of five characters or fewer counts as missing. Passing null clears
            // the image so a recycled row does not keep the previous avatar.
            if (model.getProfile_Picture().length() > 5)
                avatarView.setImageURI(model.Profile_Picture);
            else
                avatarView.setImageURI((String) null);
            // The position is captured when the row is bound and is read back by onItemClick.
            avatarView.setTag(getAbsoluteAdapterPosition());
            if (!readOnly)
                avatarView.setOnClickListener(this::onItemClick);
            if (!model.getViewCount().isEmpty()) {
                viewCountView.setVisibility(View.VISIBLE);
                viewCountView.setText(" بازدید حمایت " + model.getViewCount());
            } else
                viewCountView.setVisibility(View.GONE);
            nameView.setText(model.user_username);

            try {
                statusView.setText(model.StatusM);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The stored colour has no leading '#', so one is added: "FF0000" becomes "#FF0000".
            // Color.parseColor throws on a malformed value, and the catch prints the error so the
            // rest of the row still binds.
            try {
                if (model.UColor.length() > 0)
                    nameView.setTextColor(Color.parseColor("#" + model.UColor));
                else
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.appTextColor));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A selected row shows the check view and tints the highlight layout, but only if that
            // layout exists.
            if (model.isSelected()) {
                checkView.setVisibility(View.VISIBLE);
                if (highlightView != null)
                    highlightView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary0_08));
            } else {
                checkView.setVisibility(View.GONE);
                if (highlightView != null)
                    highlightView.setBackgroundColor(Color.TRANSPARENT);
            }

            // The time value is in seconds. It is shown only when it is above 1000, and it is
            // multiplied by 1000 into milliseconds before formatting, so 1,700,000 becomes
            // 1,700,000,000 ms.
            if (model.getTime() > DateUtils.SECOND_IN_MILLIS) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(AppUtils2.getNumberFormatter().localizeDigits(AppUtils2.getDateFormatter().formatTime(model.getTime() * DateUtils.SECOND_IN_MILLIS)));
            } else timeView.setVisibility(View.GONE);


            // The badge view is visible only for user type 5.
            if (model.getUser_type() == 5)
                badgeView.setVisibility(View.VISIBLE);
            else badgeView.setVisibility(View.GONE);

            if (model.getSpView() > 0 && progressBar != null) {
                // The first colour in the pair goes to the bar and the text, and the second goes
                // to the bar's background. The maximum is set before the progress so the progress
                // falls inside it. The label puts in the done and total counts with localized
                // digits, for example 3 and 10.
                Pair colors = AvatarLoader.getColors(context);
                progressBar.setProgressMax(model.getSpView());
                progressBar.setProgress(model.getSpViewDone());
                progressBar.setProgressMax(model.getSpView());
                progressBar.setProgressBarColor((Integer) colors.getFirst());
                progressBar.setBackgroundProgressBarColor((Integer) colors.getSecond());
                progressText.setText(context.getString(R.string.viewProgess,
                        AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(model.getSpViewDone())),
                        AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(model.getSpView()))));
                progressText.setTextColor((Integer) colors.getFirst());
            }


        }
    }

    /**
     * Inflated from the seek bar layout, which must hold every view id the liker row needs plus
     * the seek bar.
     */
    public class SeekBarLikerViewHolder extends LikerViewHolder {

        public EmojiSeekBar seekBar;

        public SeekBarLikerViewHolder(View inflate) {
            super(inflate);
            seekBar = inflate.findViewById(R.id.seek);
            // The thumb size of 26dp is converted to pixels by the seek bar itself.
            seekBar.setThumbSize(seekBar.dpToPx(26));
        }

        @Override
        public void bind(LikerList model) {
            super.bind(model);
            seekBar.setEmoji(model.getSeekbarEmoji());
            // The entry's item value drives the progress, and turning off seeking makes the bar
            // display-only.
            seekBar.setProgress(model.item);
            seekBar.setSeekable(false);
        }
    }


    public class LimitViewHolder extends RecyclerView.ViewHolder {

        // Views
        public TextView limitView;

        public LimitViewHolder(View inflate) {
            super(inflate);
            limitView = inflate.findViewById(R.id.loadMoreView);
        }

        public void bindLimit(LikerList model) {
            // Fills the noticeCount string resource with the entry's limit text.
            limitView.setText(context.getString(R.string.noticeCount, model.getLimit()));

        }
    }
}
