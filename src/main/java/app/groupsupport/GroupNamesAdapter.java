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
import com.bumptech.glide.load.engine.p_2;
import com.bumptech.glide.request.d_2;

import ir.melvono.baham.R;
import ir.melvono.baham.model.GroupNames;
import ir.melvono.baham.ui.supervision.confrimsupport.ConfirmSupportChannelActivity;
import ir.melvono.baham.util.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;

import pa.k_2;

import wa.h_2;

import xa.a_2;

/**
 * Lists groups awaiting review; the confirm and reject buttons appear only when showActions is
 * true.
 */
public class GroupNamesAdapter extends RecyclerView.Adapter {
    public ArrayList groups;
    public Activity activity;
    public boolean showActions;

    public GroupNamesAdapter(Activity activity, boolean showActions, List GroupNames) {
        // The caller's list is kept by reference, not copied, so it must be an ArrayList and
        // outside changes show here without a notify.
        this.groups = (ArrayList) GroupNames;
        this.activity = activity;
        this.showActions = showActions;
    }

    @Override
    public void B(RecyclerView recyclerView) {

        super.B(recyclerView);
    }


    @Override
    public void C(RecyclerView.d0_2 holder, int position) {
        bindGroup((GroupViewHolder) holder, position);
    }

    public GroupNames getGroup(int position) {
        return (GroupNames) groups.get(position);
    }

    @Override
    public GroupViewHolder E(ViewGroup parent, int viewType) {
        int layoutId = R.layout.item_group_candidate;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new GroupViewHolder(v);
    }

    /**
     * Notifies removal, then rebinds the items that shifted so their stored positions stay
     * current. Errors, such as a bad index, are swallowed.
     */
    public void removeGroup(int position) {
        try {
            groups.remove(position);
            A(position);
            w(position, groups.size());
        } catch (Exception e) {

        }
    }

    @Override
    public int m() {
        return groups.size();
    }

    /**
     * Item ids come from the group ID, so IDs should be unique within the list.
     */
    @Override
    public long n(int position) {
        return ((GroupNames) groups.get(position)).getID();
    }

    /**
     * Reads the holder's current position at click time rather than the bound one, since items may
     * have shifted after removals.
     */
    public final void onConfirmClick(GroupNamesAdapter.GroupViewHolder holder, View view) {

        // Requires the host activity to be ConfirmSupportChannelActivity; a cast failure or a
        // stale position is silently ignored.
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

    public class GroupViewHolder extends RecyclerView.d0_2 {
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
        // The spinner is shown until the avatar load either succeeds or fails; both listener paths
        // hide it.
        holder.progressView.setVisibility(View.VISIBLE);
        holder.nameView.setText(((GroupNames) groups.get(position)).getName());
        holder.nameView.setTag(((GroupNames) groups.get(position)).getID());
        // The user's reason takes precedence; the group description is the fallback when it is
        // null.
        if (((GroupNames) groups.get(position)).getUser_reason() != null) {
            holder.reasonView.setText(((GroupNames) groups.get(position)).getUser_reason());

        } else
            holder.reasonView.setText(((GroupNames) groups.get(position)).getDesc());

        com.bumptech.glide.c_2.t(activity)
                .u(ImageUrlHelper.getInstance().getUrl(((GroupNames) groups.get(position)).getGPic()))
                .W0(k_2.h())
                .d0(R.drawable.ic_om_profile)
                .m(R.drawable.ic_om_profile)
                .h(com.bumptech.glide.load.engine.i_2.e)
                .W0(k_2.j(new a_2.a_3()
                        .b(true)
                        .a()))
                .L0(new d_2<Drawable>() {
                    @Override
                    public boolean e(Drawable drawable, Object o, h_2<Drawable> hTarget, DataSource dataSource, boolean b) {
                        holder.progressView.setVisibility(View.GONE);
                        // Returning false lets Glide still set the image or the error placeholder
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean a(p_2 p, Object o, h_2<Drawable> hTarget, boolean b) {

                        holder.progressView.setVisibility(View.GONE);
                        return false;
                    }
                }).J0(holder.avatarView);
        // Listeners are set on every bind because holders are reused across positions.
        if (showActions) {
            holder.actionsView.setVisibility(View.VISIBLE);
            holder.confirmButton.setOnClickListener(v -> onConfirmClick(holder,v));
            holder.rejectButton.setOnClickListener(v -> onRejectClick(holder,v));
        } else
            holder.actionsView.setVisibility(View.GONE);
    }

}
