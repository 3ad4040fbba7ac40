/*
 * Shows location suggestions in a RecyclerView and reports the tapped one to a
 * LocationSelectionListener. The adapter owns the list: setLocations swaps it wholesale, while
 * addLocations appends a batch and notifies only the inserted range. Each LocationHolder builds
 * its label from the suggestion's location and admin fields. It finds the clicked item by its
 * current adapter position, not by the object it was bound with.
 */
package app.sendmedia;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.SuggestLocationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for location suggestions.
 */
public class LocationSuggestAdapter extends RecyclerView.Adapter {
    public Context context;
    public LocationSelectionListener listener;
    public List<SuggestLocationResponse.SuggestLocation> locations = new ArrayList<>();

    public LocationSuggestAdapter(Context context, LocationSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocationHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_location_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLocation((LocationHolder) holder, position);
    }

    /** Delegates binding to the holder for the provided index. */
    public void bindLocation(LocationHolder holder, int position) {
        holder.bind(locations.get(position));
    }

    /** Replaces the backing dataset and refreshes the UI. */
    public void setLocations(List<SuggestLocationResponse.SuggestLocation> newLocations) {
        // The caller's list is kept by reference, so later addLocations calls append into that
        // same list object.
        locations = newLocations;
        notifyDataSetChanged();
    }

    /** Appends new entries keeping the original ordering. */
    public void addLocations(List<SuggestLocationResponse.SuggestLocation> newLocations) {
        // Inserted rows start at the old size. For example, with 5 items and 3 new ones, rows 5 to
        // 7 are announced, so existing rows are not rebound.
        int startPosition = Math.max(0, locations.size());
        locations.addAll(newLocations);
        notifyItemRangeInserted(startPosition, newLocations.size());
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public class LocationHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public LocationHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.locationNameLabel);
        }

        void onItemClicked(final View view) {
            // NO_POSITION is returned while the holder is being removed or its data is being
            // replaced. The click is dropped then, so the list is never read with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onLocationSelected(locations.get(position));
        }

        public void bind(SuggestLocationResponse.SuggestLocation suggestLocation) {
            // An empty location falls back to the admin name alone. Otherwise a non-empty admin is
            // prefixed with the separator literal: location "X" with admin "Y" becomes "Y، X".
            String name = suggestLocation.getLocation();
            if (name.isEmpty()) {
                name = suggestLocation.getAdmin();
            } else if (!TextUtils.isEmpty(suggestLocation.getAdmin())) {
                name = suggestLocation.getAdmin() + "، " + name;
            }
            label.setText(name);
            itemView.setOnClickListener(this::onItemClicked);
        }
    }

    public interface LocationSelectionListener {
        void onLocationSelected(SuggestLocationResponse.SuggestLocation suggestData);
    }
}
