/*
 * Shows a list of medals, each with a title and an image fetched through Universal Image Loader.
 * Each row's view is tagged with the medal's mcount string. The constructor keeps the caller's
 * list reference rather than copying it. As a result, add and remove change that same list, then
 * tell the RecyclerView which position changed so only that row animates.
 */
package ir.melvono.baham.medal;

import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Medal;

import java.util.ArrayList;
import java.util.List;

public class MedalsListAdapter extends RecyclerView.Adapter<MedalsListAdapter.ViewHolder> {
    private DisplayImageOptions imageOptions;
    private ArrayList<Medal> medals;

    public void add(int position, Medal item) {
        medals.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * If the item is absent, indexOf gives -1 and remove(-1) throws IndexOutOfBoundsException
     * before any notification is sent.
     */
    public void remove(Medal item) {
        int position = medals.indexOf(item);
        medals.remove(position);
        notifyItemRemoved(position);
    }

    MedalsListAdapter(List<Medal> medals) {
        // The cast throws ClassCastException unless the caller passes an ArrayList.
        this.medals = (ArrayList<Medal>) medals;
        // Images are cached in memory only, never on disk, and are rotated per their EXIF data.
        // They are decoded as RGB_565, which uses 2 bytes per pixel instead of 4, so they carry no
        // transparency.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.medal_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.title.setText(medals.get(i).getTitle());
        // The image is reloaded on every bind, so a recycled row's ImageView is retargeted to the
        // new medal's URL.
        ImageLoader.getInstance().displayImage(medals.get(i).getImage(), viewHolder.image, imageOptions);
        // The tag is set only for a non-empty mcount and cleared otherwise.
        if (medals.get(i).getMcount() != null && !medals.get(i).getMcount().isEmpty()) {
            viewHolder.itemView.setTag(medals.get(i).getMcount());
        } else {
            viewHolder.itemView.setTag(null);
        }
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the row's child views once at inflation so binding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        CardView cardView;

        public ViewHolder(View item) {
            super(item);
            title = item.findViewById(R.id.txtMedalName);
            image = item.findViewById(R.id.img_Stiker);
            cardView = item.findViewById(R.id.card_view);
        }
    }
}
