/*
 * Shows a list of HashTag items as rows with a title and a count, using the hashtag_one_item
 * layout. The adapter reads from the caller's list object. add appends to that same list without
 * any change notification, and the position is used directly as the item id.
 */
package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.HashTag;
import ir.melvono.baham.share.Public_Function;

import java.util.List;

public class R_HashtagsAdapter extends RecyclerView.Adapter<R_HashtagsAdapter.ViewHolder>{

    private List<HashTag> hashtags;

    public R_HashtagsAdapter(List<HashTag> hashtags) {
        this.hashtags = hashtags;
    }

    public void add(List<HashTag> hashtags) {
        this.hashtags.addAll(hashtags);
    }

    public int getCount() {
        return hashtags.size();
    }

    public Object getItem(int id) {
        return hashtags.get(id);
    }

    @Override
    public int getItemCount() {
        return hashtags.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hashtag_one_item, parent, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.titleText.setText(hashtags.get(position).getHtitle());
        // The count goes through AppUtils2's number formatter, localizeDigits, so the digits on
        // screen come from that formatter rather than straight from getHmcount.
        holder.countText.setText(AppUtils2.getNumberFormatter().localizeDigits(hashtags.get(position).getHmcount()));
    }

    @Override
    public long getItemId(int id){
        // The id is just the position, so it changes whenever an item is inserted before it.
        return id;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText,countText;

        public ViewHolder(View v) {
            super(v);

            titleText = (TextView) v.findViewById(R.id.txt_hashtag_title);
            countText = (TextView) v.findViewById(R.id.txt_hmcount);
        }
    }
}
