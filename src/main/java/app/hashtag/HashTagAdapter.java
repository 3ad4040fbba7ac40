/*
 * Binds a list of HashTag items to RecyclerView rows. Each row shows the tag title, its formatted
 * message count and its one-based rank. Tapping a row starts HashTagMessagesActivity with that
 * tag's title. Rows are inflated from tag_item and held by TagViewHolder. The list reference is
 * kept as given, not copied, so the caller must notify the adapter when it changes the list.
 */
package app.hashtag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.model.HashTag;
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.List;

public class HashTagAdapter extends RecyclerView.Adapter {
    public Context context; public List tags; public Typeface typeface ;
    public HashTagAdapter(Context c, List tags) {
        // Loads the font from the app's assets once per adapter, so every row reuses one Typeface
        // instead of reading the asset on each bind.
        this. typeface = Typeface.createFromAsset(c.getAssets(),"Jersey.ttf");
        this.context= c;
        this.tags  = tags ;
    }

    private void openTag(int position, View v) {
        Intent it = new Intent(context,HashTagMessagesActivity.class) ;
        // Passes the tag title, not the object, under the extra key "tag". The list entry is cast
        // to HashTag, so an element of another type throws ClassCastException here.
        it.putExtra("tag",((HashTag) tags.get(position)).getHtitle()) ;
        context.startActivity(it);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public View rowView ;
        public TextView tagTitle ;
        public TextView positionText ;
        public TextView countText ;
        public TagViewHolder(View view) {
            super(view);
            tagTitle = view.findViewById(R.id.stringTitle) ;
            positionText= view.findViewById(R.id.positionText) ;
            countText= view.findViewById(R.id.postsCount) ;
            rowView=view.findViewById(R.id.layout) ;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

    bindItem((TagViewHolder) holder , position);

    }

    public void bindItem(TagViewHolder holder, int position  ){


        holder.positionText.setVisibility(View.VISIBLE);
        holder.countText.setVisibility(View.VISIBLE);
        holder.tagTitle.setText(((HashTag) tags.get(position)).getHtitle());
        holder.countText.setText(AppUtils2.getNumberFormatter().formatCountString(((HashTag) tags.get(position)).getHmcount()));
        holder.positionText.setTypeface(typeface);
        // Rank is position plus one, so the first row shows 1 and the tenth shows 10.
        holder.positionText.setText(String.format("%s",String.valueOf(position+1)));

        holder.rowView.setOnClickListener((view)->{

              openTag( position  , view);

        });


    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
         View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_item, parent, false);

        return new TagViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items move.
        return position;
    }



}
