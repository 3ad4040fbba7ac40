/*
 * Shows text labels in a RecyclerView, each with an optional icon drawn after the text, using a
 * compact or full row layout. Tapping a row reports its position to the listener.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.util.utils.AppUtils2;

public class ReactionAdapter extends RecyclerView.Adapter {
    public String[] labels;
    public Drawable[] icons;
    public OnItemSelectedListener listener;
    public boolean compactLayout;

    public ReactionAdapter(String[] labels, Drawable[] icons, OnItemSelectedListener listener, boolean compactLayout) {
        this.labels = labels;
        this.icons = icons;
        this.listener = listener;
        this.compactLayout = compactLayout;
    }

    /**
     * The listener is called without a null check, so one must be supplied.
     */
    private void onItemClick(int position, View view) {
        listener.onItemSelected(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        String label = labels[position];
        holder.label.setText(label);

        // icons may be shorter than labels or may be null; the resulting exception is caught, and
        // the row is shown without a drawable.
        Drawable icon = null;
        try {
            icon = icons[position];
            if (icon != null) {
                // setCompoundDrawables uses the drawable's own bounds, so they are first fixed to
                // a 24dp square.
                icon.setBounds(0, 0, AppUtils2.getInstance().dp(24.0F), AppUtils2.getInstance().dp(24.0F));
                holder.label.setCompoundDrawablePadding(AppUtils2.getInstance().dp(8.0F));
            }
            // The third argument is the right-hand slot.
            holder.label.setCompoundDrawables(null, null, icon, null);
        } catch (Exception e) {
            holder.label.setCompoundDrawables(null, null, null, null);
        }

        // Each bind replaces the click listener, so a recycled row always reports its current
        // position.
        holder.container.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(this.compactLayout ? R.layout.item_list_mini : R.layout.item_list, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * The row count comes from labels alone; icons never lengthen or shorten the list.
     */
    @Override
    public int getItemCount() {
        return labels.length;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public View container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
        }
    }
}
