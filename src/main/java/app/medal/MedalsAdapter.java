/*
 * Shows medals as cards, one per list entry, and treats positions as rows of three. Each card has
 * a title, a static image or an animation chosen by file extension, and owned and active badges. A
 * shared itemWidth sizes each animation view square. applyRowVisibility toggles three helper views
 * from the cell's column and whether it lies in the final row.
 */
package app.medal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Medal;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class MedalsAdapter extends RecyclerView.Adapter {
    public ArrayList<Medal> medals;
    /**
     * Field initializers run before the constructor body, so the fallback there sees this value.
     * Example: a 1080 px wide display with dp(61) = 183 gives (1080 − 183) / 3 = 299.
     */
    public int itemWidth = (AppUtils2.getInstance().displaySize.x - AppUtils2.getInstance().dp(61.0f)) / 3;

    public class MedalViewHolder extends RecyclerView.ViewHolder {
        public View activeBadge;
        public BahamAnimationView animationView;
        public CardView cardView;
        public SimpleDraweeView imageView;
        public View ownedBadge;
        public View slotOne;
        public View slotThree;
        public View slotTwo;
        public TextView titleView;

        public MedalViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.item_medal_title_txt);
            this.imageView = (SimpleDraweeView) view.findViewById(R.id.item_medal_image);
            this.cardView = (CardView) view.findViewById(R.id.item_medal_cv);
            this.ownedBadge = view.findViewById(R.id.item_medal_owned_badge);
            this.activeBadge = view.findViewById(R.id.item_medal_active_badge);
            this.animationView = (BahamAnimationView) view.findViewById(R.id.item_medal_animation);
            this.slotOne = view.findViewById(R.id.helper1);
            this.slotTwo = view.findViewById(R.id.helper2);
            this.slotThree = view.findViewById(R.id.helper0);
            // Only the animation view is resized, to an itemWidth square, and only when the layout
            // has one.
            BahamAnimationView bahamAnimationView = this.animationView;
            if (bahamAnimationView != null) {
                ViewGroup.LayoutParams layoutParams = bahamAnimationView.getLayoutParams();
                layoutParams.width = MedalsAdapter.this.itemWidth;
                layoutParams.height = MedalsAdapter.this.itemWidth;
                this.animationView.setLayoutParams(layoutParams);
            }
        }
    }

    public MedalsAdapter(List<Medal> list) {
        // The cast needs an ArrayList at runtime, otherwise it throws ClassCastException. The list
        // is kept by reference, so later changes to it show up here.
        this.medals = (ArrayList) list;
        // Falls back to 80dp when the margin leaves a computed width of zero or less.
        if (this.itemWidth <= 0) {
            this.itemWidth = AppUtils2.getInstance().dp(80.0f);
        }
    }

    /**
     * Expects at least three views: the first two show only in the middle column, and the third
     * hides on the last row. The last row starts at the last index minus that index mod 3.
     * Example: 8 medals give last index 7, and 7 − 1 = 6, so positions 6 and 7 hide views[2].
     */
    public final void applyRowVisibility(int position, View... views) {
        int column = position % 3;
        boolean lastRow = position >= (this.medals.size() - 1) - ((this.medals.size() - 1) % 3);
        views[0].setVisibility(column == 1 ? View.VISIBLE : View.GONE);
        views[1].setVisibility(column == 1 ? View.VISIBLE : View.GONE);
        views[2].setVisibility(lastRow ? View.GONE : View.VISIBLE);
    }

    public Medal getMedal(int position) {
        return this.medals.get(position);
    }

    @Override
    public int getItemCount() {
        return this.medals.size();
    }

    public void bindMedal(MedalViewHolder medalViewHolder, int position) {
        Medal medal = this.medals.get(position);
        // getTitle must not be null; an empty title hides the text view entirely.
        if (!medal.getTitle().isEmpty()) {
            medalViewHolder.titleView.setVisibility(View.VISIBLE);
            medalViewHolder.titleView.setText(medal.getTitle());
        } else {
            medalViewHolder.titleView.setVisibility(View.GONE);
        }
        // Files ending in bam play through the animation view while the image view becomes
        // INVISIBLE, which keeps its space. Other images hide the animation view with GONE.
        if (AppUtils2.getFileUtils().getFileExtension(medal.getImage()).equals("bam")) {
            medalViewHolder.imageView.setVisibility(View.INVISIBLE);
            medalViewHolder.animationView.setVisibility(View.VISIBLE);
            medalViewHolder.animationView.setAnimationFromUrl(medal.getImage());
        } else {
            medalViewHolder.imageView.setImageURI(medal.getImage());
            medalViewHolder.imageView.setVisibility(View.VISIBLE);
            medalViewHolder.animationView.setVisibility(View.GONE);
        }
        // The tag is set only when there is a count and cleared otherwise.
        if (medal.getMcount() != null && !medal.getMcount().isEmpty()) {
            medalViewHolder.itemView.setTag(medal.getMcount());
        } else {
            // Clearing matters because holders are recycled; without it a reused cell would keep
            // an earlier medal's count.
            medalViewHolder.itemView.setTag(null);
        }
        medalViewHolder.ownedBadge.setVisibility(medal.isiHave() ? View.VISIBLE : View.GONE);
        medalViewHolder.activeBadge.setVisibility(medal.isActive() ? View.VISIBLE : View.GONE);
        // Passes helper1 and helper2 as the middle-column pair and helper0 as the last-row view.
        applyRowVisibility(position, medalViewHolder.slotOne, medalViewHolder.slotTwo, medalViewHolder.slotThree);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMedal((MedalViewHolder) holder, position);
    }

    @Override
    public MedalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // One layout serves every position, since getItemViewType is not overridden.
        return new MedalViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_medal_new, viewGroup, false));
    }
}
