/*
 * Lists the moderator review screens in a sheet. The constructor fills two parallel lists, titles
 * and screen requests, in a fixed order. Binding gives a row its title and a click that starts the
 * matching request and then asks the listener to dismiss the sheet. Rows use the platform's simple
 * one-line list layout.
 */
package app.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ReviewUserType;
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest;
import ir.melvono.baham.ui.story.admin.needed_review.state.NeededReviewRequest;
import ir.melvono.baham.ui.story.admin.special.state.StoriesMonitorRequest;
import ir.melvono.baham.ui.story.admin.users_review.state.UserReviewRequest;

/**
 * The admin sheet's rows: the review screens of a moderator (the reports waiting for review, the
 * users whose profile field of each kind waits for review, the special stories' monitor); a tap
 * starts the row's screen and asks the sheet to close.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.Holder> {

    public interface Listener {
        void dismissSheet();
    }

    private final Activity activity;
    private final Listener listener;
    private final List<String> titles = new ArrayList<>();
    /**
     * Kept in step with titles by add, so the same index gives a row's title and its screen.
     */
    private final List<BaseRequest<?, ?>> screens = new ArrayList<>();

    public ShareAdapter(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        add(activity.getString(R.string.needed_review), new NeededReviewRequest());
        // Adds one row per ReviewUserType constant, in declaration order, with the constant's name
        // put into the title string. For example, with three constants the list holds five rows.
        for (ReviewUserType type : ReviewUserType.values())
            add(activity.getString(R.string.users_review, type.name()), new UserReviewRequest(type));
        add(activity.getString(R.string.stories_monitor), new StoriesMonitorRequest());
    }

    private void add(String title, BaseRequest<?, ?> screen) {
        titles.add(title);
        screens.add(screen);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(titles.get(position));
        // The click uses the bound position, which does not shift because the lists are filled
        // only in the constructor.
        holder.itemView.setOnClickListener(v -> {
            screens.get(position).start(activity);
            listener.dismissSheet();
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            // The simple list layout's text1 view holds the title.
            title = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
