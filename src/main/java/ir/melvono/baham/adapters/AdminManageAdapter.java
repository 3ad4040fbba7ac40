package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.melvono.baham.R;
import ir.melvono.baham.model.GroupNames;
import ir.melvono.baham.share.Public_Function;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the admin's group list; the list passed in is used directly, so changes
 * made through add and remove are seen by the caller and the reverse.
 */
public class AdminManageAdapter extends RecyclerView.Adapter<AdminManageAdapter.ViewHolder> {
    private DisplayImageOptions imageOptions;
    Context context;
    // Store a member variable for the groups
    private ArrayList<GroupNames> groups;
    /**
     * Position must lie between 0 and the current size, or ArrayList throws before the insert is
     * announced.
     */
    public void add(int position, GroupNames item) {
        groups.add(position, item);
        notifyItemInserted(position);
    }
    /**
     * An out-of-range position throws inside the try and is dropped silently, so the list and the
     * view stay as they were.
     */
    public void remove(int position) {
        try {
            groups.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one shift down by one, so they are rebound to pick up their
            // new positions.
            notifyItemRangeChanged(position,groups.size());
        }catch (Exception ex){}
    }
    // Pass in the group list into the constructor
    public AdminManageAdapter(List<GroupNames> Groups) {
        // The cast throws ClassCastException if the caller passes any List that is not an
        // ArrayList.
        groups = (ArrayList<GroupNames>) Groups;
        // Built once and shared by every row; RGB_565 uses half the memory of ARGB_8888 but drops
        // transparency.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.White)
                .showImageForEmptyUri(R.drawable.gbg_tiny)
                .showImageOnFail(R.drawable.gbg_tiny)
               .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public AdminManageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.manage_group_item, parent, false);
        // Keeps the most recent parent's context in the field; the local context above is the one
        // used for inflating.
        this.context=parent.getContext();
        // Return a new holder instance
        return new AdminManageAdapter.ViewHolder(contactView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final AdminManageAdapter.ViewHolder holder, final int position) {
            // Hidden first because a recycled holder may still show the spinner from an earlier
            // load.
            holder.progressBar.setVisibility(View.GONE);
            // Set item views based on your views and data model

            holder.nameView.setText(groups.get(position).getName());
            // The tag carries the group's numeric ID so click handlers can read it off the view.
            holder.nameView.setTag(groups.get(position).getID());
            // A user-supplied reason, when present, is shown in place of the group description.
            if(groups.get(position).getUser_reason()!=null)
                holder.descView.setText(groups.get(position).getUser_reason());
            else
                holder.descView.setText(groups.get(position).getDesc());

            // The listener captures this holder; if the holder is rebound before the load ends,
            // the callbacks still act on the same progress bar.
            ImageLoader.getInstance().displayImage( AppUtils2.getPartition().toThumbUrl(groups.get(position).getGPic()), holder.picView, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });

    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the model ID instead of the position, though stable IDs take effect only if
        // setHasStableIds(true) is called.
        return groups.get(position).getID();
    }

    /**
     * Returns the group's string ID, which is separate from the numeric ID given by getItemId.
     */
    public String getRealId(int position) {
        return groups.get(position).getGid();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView nameView;TextView descView;ImageView picView;
        ProgressBar progressBar ;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txtName);
            descView = (TextView) itemView.findViewById(R.id.txtDesc);
            picView = (ImageView) itemView.findViewById(R.id.imgGPic);
            progressBar=(ProgressBar)itemView.findViewById(R.id.pr);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
