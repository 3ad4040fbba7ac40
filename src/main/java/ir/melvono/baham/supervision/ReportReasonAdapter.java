/*
 * Adapter over a list held by reference. Rows are Android's simple_list_item_1, with each reason's
 * title in text1, and getItem gives the caller the reason at a chosen position.
 */
package ir.melvono.baham.supervision;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.classes.ReportReasonItem;

import java.util.List;

/**
 * Lists the report reasons the server offers, one title a row.
 */
public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReasonHolder> {
    private final List<ReportReasonItem> items;

    /**
     * The list is not copied, so changes the caller makes show up after prepare().
     */
    public ReportReasonAdapter(List<ReportReasonItem> items) {
        this.items = items;
    }

    /**
     * A position outside the list, such as RecyclerView's NO_POSITION of -1, makes get throw
     * IndexOutOfBoundsException.
     */
    public ReportReasonItem getItem(int position) {
        return items.get(position);
    }

    /** Shows the list as it stands now. */
    public void prepare() {
        // Rebinds every row at once, with no per-item animation.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(ReasonHolder holder, int position) {
        holder.textView.setText(items.get(position).getTitle());
    }

    public static class ReasonHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ReasonHolder(View view) {
            super(view);
            textView = view.findViewById(android.R.id.text1);
        }
    }
}
