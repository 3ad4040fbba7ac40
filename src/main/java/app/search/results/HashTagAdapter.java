/*
 * Shows hashtags in a RecyclerView, binding each one's title and formatted count into an
 * item_hash_tag row. The list is held by reference and is replaced by setItems, which refreshes
 * the view, or by setHashTags, which doesn't.
 */
package app.search.results;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.HashTag;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

public class HashTagAdapter extends RecyclerView.Adapter<HashTagAdapter.HashTagViewHolder> {

    public List<HashTag> hashTags;

    public HashTagAdapter(List<HashTag> hashTags) {
        this.hashTags = hashTags;
    }

    public void setItems(List<HashTag> hashTags) {
        this.hashTags = hashTags;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HashTagViewHolder HashTagViewHolder, int i) {
        bindHolder(HashTagViewHolder, i);
    }

    public void bindHolder(HashTagViewHolder hashTagViewHolder, int position) {
        hashTagViewHolder.titleView.setText(hashTags.get(position).getHtitle());
        // The count is passed through the app's number formatter before display.
        hashTagViewHolder.countView.setText(AppUtils2.getNumberFormatter().formatNumber(hashTags.get(position).getHmcount()));
    }

    @NonNull
    @Override
    public HashTagViewHolder onCreateViewHolder (@NonNull ViewGroup viewGroup, int viewType){
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hash_tag, viewGroup, false);
        return  new HashTagViewHolder(v);
    }
    public void setHashTags(List<HashTag> hashTags) {
        // Does not notify, so the caller must refresh the view itself.
        this.hashTags = hashTags;
    }


    @Override
    public int getItemCount (){
        // An empty list shows no rows.
        return hashTags.size();
    }

    @Override
    public long getItemId ( int position){
        // Ids are positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    public class HashTagViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, countView;

        public HashTagViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on each bind.
            titleView = itemView.findViewById(R.id.hash_tag_title);
            countView = itemView.findViewById(R.id.hash_tag_count);
        }
    }
}
