/*
 * Backs a RecyclerView of profile menu rows, each of which opens another screen when tapped. The
 * constructor builds a fixed list of five entries; their click lambdas capture the host activity.
 * Binding copies an entry's text, icon, click action and gold-tag visibility into a recycled
 * holder. Each action starts its screen and calls notifyListener so the host can respond.
 */
package app.profile.settings;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.ProfileSettingModel;
import ir.melvono.baham.ui.base.ActivityWithFragment;
import ir.melvono.baham.ProfileReport;
import ir.melvono.baham.ui.search.BadFriendActivity;
import ir.melvono.baham.ui.setting.SettingActivity;
import ir.melvono.baham.ui.sponsor.SponsoredPosts;

import java.util.ArrayList;

public class ProfileSettingsAdapter extends RecyclerView.Adapter<ProfileSettingsAdapter.ProfileSettingViewHolder> {
    /**
     * List order is display order; if entries are changed after attach, the adapter's notify
     * methods must be called.
     */
    public ArrayList<ProfileSettingModel> settings;
    public ProfileSettingsListener listener;

    public ProfileSettingsAdapter(FragmentActivity activity, ProfileSettingsListener listener) {
        this.listener = listener;
        settings = new ArrayList<>();
        // Each lambda receives the clicked View; the handlers take it but do not use it.
        settings.add(new ProfileSettingModel(2131952327, 2131231403, view -> openProfileReport(activity, view), true));
        settings.add(new ProfileSettingModel(2131951702, 2131231400, view -> openBadFriends(activity, view), true));
        settings.add(new ProfileSettingModel(2131954276, 2131231402, view -> openSponsoredPosts(activity, view), false));
        settings.add(new ProfileSettingModel(2131952659, 2131231399, view -> openArchive(activity, view), false));
        settings.add(new ProfileSettingModel(2131954120, 2131231401, view -> openSettings(activity, view), false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ProfileSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131559040, parent, false);
        return new ProfileSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileSettingViewHolder holder, int position) {
        bindSetting(holder, position);
    }

    public void bindSetting(ProfileSettingViewHolder holder, int position) {
        ProfileSettingModel item = settings.get(position);
        holder.titleView.setText(item.getText());
        holder.iconView.setImageResource(item.getPic());
        // The listener is set again on every bind, so a recycled row never keeps the previous
        // entry's action.
        holder.rootView.setOnClickListener(item.getClickAction());
        holder.goldBadgeView.setVisibility(item.isGoldenNeeded() ? View.VISIBLE : View.GONE);
        // Only the last row hides its divider: with five entries, position 4 is GONE and positions
        // 0 to 3 are VISIBLE.
        holder.dividerView.setVisibility(position != settings.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    /**
     * With no listener set, actions still start their screens and no callback fires.
     */
    public final void notifyListener() {
        if (listener != null)
            listener.onActionCompleted();
    }

    public final void openProfileReport(FragmentActivity activity, View view) {
        activity.startActivity(new Intent(activity, ProfileReport.class));
        notifyListener();
    }

    public final void openBadFriends(FragmentActivity activity, View view) {
        activity.startActivity(new Intent(activity, BadFriendActivity.class));
        notifyListener();
    }

    public final void openSponsoredPosts(FragmentActivity activity, View view) {
        activity.startActivity(new Intent(activity, SponsoredPosts.class));
        notifyListener();
    }

    /**
     * Unlike the other actions, this one notifies before starting its screen.
     */
    public final void openArchive(FragmentActivity activity, View view) {
        notifyListener();
        // The title is read with the same integer as this row's first model value.
        activity.startActivity(ActivityWithFragment.createFragmentIntent(activity, "Archive", false, false, activity.getString(2131952659)));
    }

    public final void openSettings(FragmentActivity activity, View view) {
        // The fromProfile extra tells SettingActivity it was opened from this menu.
        activity.startActivity(new Intent(activity, SettingActivity.class).putExtra("fromProfile", true));
        notifyListener();
    }

    public class ProfileSettingViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public View rootView;
        public View goldBadgeView;
        public View dividerView;

        /**
         * Looks the views up once per holder, so binding needs no findViewById calls.
         */
        public ProfileSettingViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            iconView = itemView.findViewById(R.id.imageView);
            rootView = itemView.findViewById(R.id.mainLayout);
            goldBadgeView = itemView.findViewById(R.id.goldTag);
            dividerView = itemView.findViewById(R.id.bottomDevider);
        }
    }

    /**
     * Called after each row action has started its activity.
     */
    public interface ProfileSettingsListener {
        void onActionCompleted();
    }
}
