/*
 * Lists report reasons, one text row per ReportReason taken from the list given to the
 * constructor. Each row is inflated once, ReasonHolder caches its text view, and bindReason sets
 * that view to the reason's text.
 */
package ir.melvono.baham.ui.game.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;

import ir.melvono.baham.ui.game.models.ReportReason;

import java.util.List;

public class ReasonAdapter extends RecyclerView.Adapter {
    public List items;


    public ReasonAdapter(List items) {

        this.items = items;
    }

    /**
     * Returns the raw element without a cast, so callers must cast it themselves; getItemCount
     * reads the list size directly, so changes to the list show up on the next layout pass.
     */
    public Object getItem(int position) {
        return items.get(position);
    }




    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131559012, parent, false);
        return new ReasonHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReason((ReasonHolder) holder, position);
    }




    public void bindReason(ReasonHolder holder, int position) {
        // Every element must be a ReportReason, or this cast throws at bind time.
        ReportReason reportReason = (ReportReason) items.get(position);
        holder.textView.setText(reportReason.getText());

    }

    public class ReasonHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ReasonHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);

        }

    }


}
