/*
 * Shows a raw list of GroupNames objects as item_group_candidate rows, each with a name, a reason
 * line, a Glide-loaded avatar with its own spinner, and optional confirm and reject buttons. The
 * list passed to the constructor is kept, not copied, so removeGroup changes the caller's list
 * too. A click casts the activity to ConfirmSupportChannelActivity and reports the group, its
 * current position and true or false through onGroupReviewed. Any exception in removal or in click
 * handling is caught and dropped.
 */
package app.groupsupport;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import ir.melvono.baham.R;
import ir.melvono.baham.model.GroupNames;
import ir.melvono.baham.ui.supervision.confrimsupport.ConfirmSupportChannelActivity;
import ir.melvono.baham.util.Public_Data;
import util.MediaUrls;

import java.util.ArrayList;
import java.util.List;




public class GroupNamesAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to GroupNames at each access, so any other element type
     * fails at bind time.
     */
    public ArrayList groups;
    public Activity activity;
    /**
     * Chooses whether each bound row shows the confirm and reject buttons.
     */
    public boolean showActions;

    public GroupNamesAdapter(Activity activity, boolean showActions, List GroupNames) {
        // A cast does not copy, and it throws ClassCastException at construction if the given List
        // is not an ArrayList.
        this.groups = (ArrayList) GroupNames;
        this.activity = activity;
        this.showActions = showActions;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroup((GroupViewHolder) holder, position);
    }

    public GroupNames getGroup(int position) {
        return (GroupNames) groups.get(position);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.item_group_candidate;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new GroupViewHolder(v);
    }

    public void removeGroup(int position) {
        try {
            groups.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so their positions are current: removing row
            // 2 of 6 calls remove(2), notifyItemRemoved(2) and notifyItemRangeChanged(2, 5). An
            // out-of-range index throws before any notify call, and the catch drops it.
            notifyItemRangeChanged(position, groups.size());
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the group's ID; RecyclerView consults this only when stable IDs are turned on.
        return ((GroupNames) groups.get(position)).getID();
    }

    public final void onConfirmClick(GroupNamesAdapter.GroupViewHolder holder, View view) {

        // The position is read when the click happens, so it reflects earlier removals;
        // NO_POSITION (-1) makes groups.get throw, and the catch drops it.
        try {
            ((ConfirmSupportChannelActivity) activity).onGroupReviewed((GroupNames) groups.get(holder.getAbsoluteAdapterPosition()), holder.getAbsoluteAdapterPosition(),
                    true);
        } catch (Exception e) {

        }
    }

    public final void onRejectClick(GroupViewHolder holder, View view) {
        try {
            ((ConfirmSupportChannelActivity) activity).onGroupReviewed((GroupNames) groups.get(holder.getAbsoluteAdapterPosition()),
                    holder.getAbsoluteAdapterPosition(), false);
        } catch (Exception e) {

        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, reasonView;
        public ImageView avatarView;
        public View rejectButton, confirmButton, actionsView, progressView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.grp_name);
            reasonView = (TextView) itemView.findViewById(R.id.grp_reason);
            avatarView = (ImageView) itemView.findViewById(R.id.grp_avatar);
            confirmButton = itemView.findViewById(R.id.btn_yes);
            rejectButton = itemView.findViewById(R.id.btn_no);
            actionsView = itemView.findViewById(R.id.layActions);
            progressView = itemView.findViewById(R.id.main_progress);
        }
    }

    public void bindGroup(GroupViewHolder holder, int position) {
        // The spinner stays visible until the Glide listener below hides it, whether the image
        // loads or fails.
        holder.progressView.setVisibility(View.VISIBLE);
        holder.nameView.setText(((GroupNames) groups.get(position)).getName());
        holder.nameView.setTag(((GroupNames) groups.get(position)).getID());
        // A group with no user reason shows its description instead.
        if (((GroupNames) groups.get(position)).getUser_reason() != null) {
            holder.reasonView.setText(((GroupNames) groups.get(position)).getUser_reason());

        } else
            holder.reasonView.setText(((GroupNames) groups.get(position)).getDesc());

        // The URL comes from MediaUrls using the group picture and the user's avatar;
        // ic_om_profile is shown while loading and on failure.
        Glide.with(activity)
                .load(MediaUrls.INSTANCE.build(((GroupNames) groups.get(position)).getGPic(), Public_Data.getUserAvatar()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.ic_om_profile)
                .error(R.drawable.ic_om_profile)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> hTarget, DataSource dataSource, boolean b) {
                        holder.progressView.setVisibility(View.GONE);
                        // Returning false leaves Glide to put the drawable into avatarView itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException p, Object o, Target<Drawable> hTarget, boolean b) {

                        holder.progressView.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.avatarView);
        if (showActions) {
            holder.actionsView.setVisibility(View.VISIBLE);
            // Both lambdas capture the holder rather than a position, so a recycled holder reports
            // whatever it is bound to when clicked.
            holder.confirmButton.setOnClickListener(v -> onConfirmClick(holder,v));
            holder.rejectButton.setOnClickListener(v -> onRejectClick(holder,v));
        } else
            holder.actionsView.setVisibility(View.GONE);
    }

}
