package app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ir.melvono.baham.R;

/**
 * Lists the apps that take shared text; a tap sends the app's intro message to the chosen app and
 * asks the sheet to close.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.Holder> {

    public interface Listener {
        void dismissSheet();
    }

    private final Activity activity;
    private final Listener listener;
    private final List<ResolveInfo> targets;

    public ShareAdapter(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.targets = activity.getPackageManager().queryIntentActivities(shareIntent(), 0);
    }

    private Intent shareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_intro_msg));
        return intent;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ResolveInfo target = targets.get(position);
        PackageManager pm = activity.getPackageManager();
        holder.title.setText(target.loadLabel(pm));
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(target.loadIcon(pm), null, null, null);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = shareIntent();
            intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
            activity.startActivity(intent);
            listener.dismissSheet();
        });
    }

    @Override
    public int getItemCount() {
        return targets.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
