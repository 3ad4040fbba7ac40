/*
 * Lists public groups with an avatar, a name and a join button, lets the user join a group over
 * the network, and opens a group's profile on tap. The Context constructor configures the shared
 * Universal Image Loader with a disk cache. Binding tries that loader for the avatar and falls
 * back to a Picasso placeholder. A join click records clickedPosition, shows a progress dialog and
 * sends the request. joinListener then uses clickedPosition to store the joined group in the chat
 * list and add its id to Public_Data.MyGroupIDs, and the rebind hides that row's join button.
 */
package ir.melvono.baham.adapters;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.picasso.Picasso;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Group;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublicGroupsAdapter extends RecyclerView.Adapter<PublicGroupsAdapter.ViewHolder> {

    private Context context;
    private List<Group> groups = new ArrayList<>();
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    ProgressDialog progressDialog;

    /**
     * Holds -1 until the first join click. joinListener and its dialog callback read it, so it
     * must still point at the joined group when the response arrives.
     */
    int clickedPosition = -1;

    Response.Listener<String> joinListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            // The progress dialog created on click is dismissed before the server's dialog is
            // shown.
            progressDialog.dismiss();
            try {
                Public_Function.ShowJsonDialog((Activity) context, response, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs when the user accepts the server's dialog; the group is written to
                        // the chat list through the content provider with Public set to "1".
                        ContentValues values = new ContentValues();
                        values.put("_id", String.valueOf(groups.get(clickedPosition).getGid()));
                        values.put("GroupName", groups.get(clickedPosition).getGname());
                        values.put("OwnerID", groups.get(clickedPosition).getGownerid());
                        values.put("Public", "1");
                        values.put("PicURL", groups.get(clickedPosition).getGpic());
                        context.getContentResolver().insert(BahamContentProvider.chatListUri, values);
                        // Adding the id here is what makes onBindViewHolder hide this group's join
                        // button after notifyDataSetChanged.
                        Public_Data.MyGroupIDs.add(groups.get(clickedPosition).getGid());
                        context.getContentResolver().notifyChange(BahamContentProvider.groupMsgUri, null);
                        notifyDataSetChanged();
                    }
                }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                // Dismissal errors are ignored, and no message is shown for a failed join.
                progressDialog.dismiss();
            } catch (Exception ignore) {

            }
        }
    };

    public PublicGroupsAdapter(Context context, List<Group> groups) {
        this.context = context;

        this.groups = groups;


        File cacheDir = StorageUtils.getCacheDirectory(context);

        // The disk cache drops files older than 3 * 24 * 60 * 60 = 259200 seconds, which is three
        // days.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)

                .diskCache(new LimitedAgeDiskCache(cacheDir, 3 * 24 * 60 * 60))
                .build();
        // ImageLoader is a process-wide singleton, so this configuration is shared with every
        // other user of the library.
        imageLoader = ImageLoader.getInstance();
        imageLoader.getInstance().init(config);

        // Loaded images are kept both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * This constructor sets neither the image loader nor the display options, and the context is
     * filled only later by onCreateViewHolder. The list must be an ArrayList, or the cast throws
     * ClassCastException.
     */
    public PublicGroupsAdapter(List<Group> groups) {
        this.groups = (ArrayList<Group>) groups;
    }

    /**
     * Notifies only the inserted position, so existing rows are not rebound.
     */
    public void add(int position, Group item) {
        groups.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(String ID) {
        // Finds the group whose id matches ID; nothing is removed when none matches.
        int P = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (ID.equals(String.valueOf(groups.get(i).getGid()))) {
                P = i;
                break;
            }
        }
        if (P < 0) return;
        // Only the first matching group is removed. Notifying just that index lets RecyclerView
        // animate the removal.
        groups.remove(P);
        notifyItemRemoved(P);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_group_on_row, parent, false);
        // Replaces the stored context with the parent's, which later Intents, casts and dialogs
        // use.
        context = parent.getContext();
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.senderName.setText(groups.get(position).getGname());
        // A picture value of four characters or fewer, including an empty one, gets the
        // placeholder directly.
        if (groups.get(position).getGpic().length() > 4) {
            try {
                String P = groups.get(position).getGpic();
                // A value containing "http" becomes a thumbnail URL. Any other value is appended
                // to the user-avatar base URL.
                if (P.contains("http"))
                    P = AppUtils2.getPartition().toThumbUrl(P);
                else P = Public_Data.getUserAvatar() + groups.get(position).getGpic();
                // A file already in the disk cache is displayed without a listener. Otherwise the
                // listener shows the placeholder while loading and on failure or cancel, and
                // leaves the loaded bitmap in place on success.
                File f = DiskCacheUtils.findInCache(P, imageLoader.getDiskCache());
                if (f != null) {
                    imageLoader.displayImage(P, holder.userImage, displayOptions);
                } else {
                    imageLoader.displayImage(P, holder.userImage, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Picasso.get().load(R.drawable.gbg).into(holder.userImage);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Picasso.get().load(R.drawable.gbg).into(holder.userImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Picasso.get().load(R.drawable.gbg).into(holder.userImage);
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception while building the URL or reading the cache falls back to the
                // placeholder.
                Picasso.get().load(R.drawable.gbg).into(holder.userImage);
            }
        } else {
            Picasso.get().load(R.drawable.gbg).into(holder.userImage);
        }
        // Visibilities are reset on every bind because holders are recycled; statusText is always
        // hidden in this list.
        holder.joinButton.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.GONE);
        boolean isJoined = false;
        try {
            // The group counts as joined when any entry of Public_Data.MyGroupIDs is equal to this
            // group's getGid() value.
            if (Public_Data.MyGroupIDs.size() > 0) {
                for (String I : Public_Data.MyGroupIDs) {
                    if (I.equals(groups.get(position).getGid())) {
                        isJoined = true;
                        break;
                    }
                }
            }
        } catch (Exception e1) {
            // on failure the join button stays hidden
            isJoined = true;
        }
        if (isJoined) {
            // INVISIBLE keeps the button's space in the layout. Clearing the listener stops a
            // recycled holder from sending a join.
            holder.joinButton.setVisibility(View.INVISIBLE);
            holder.joinButton.setOnClickListener(null);
        } else {
            holder.joinButton.setText(R.string.Join);
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from bind time. A
                    // holder that no longer has an adapter position (NO_POSITION) does nothing.
                    clickedPosition = holder.getAdapterPosition();
                    if (clickedPosition == RecyclerView.NO_POSITION) return;
                    // The cast requires the context to be an Activity.
                    progressDialog = Public_Function.DefinePD((Activity) context);
                    progressDialog.show();
                    MainNetwork.JoinTo_Group(context, joinListener, errorListener, String.valueOf(groups.get(clickedPosition).getGid()));
                }
            });
        }
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shadows the bind-time parameter, so the tap opens whichever group is now at this
                // holder's position.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(context, GroupProfileActivity.class);
                intent.putExtra("ID", groups.get(position).getGid());
                intent.putExtra("GroupName", groups.get(position).getGname());
                intent.putExtra("GroupLogo", groups.get(position).getGpic());
                intent.putExtra("Parent", "PublicGroupsAdapter");
                intent.putExtra("OwnerID", Integer.valueOf(groups.get(position).getGownerid()));
                // Member is always passed as false from this list.
                intent.putExtra("Member", false);
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    public Object getItem(int location) {
        return groups.get(location);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView senderName;
        TextView statusText;
        TextView joinButton;
        ImageView userImage;
        RelativeLayout footer;
        TextView newMsgCount;
        CardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            senderName = itemView.findViewById(R.id.txtSender);
            statusText = itemView.findViewById(R.id.txt_statusM);
            footer = itemView.findViewById(R.id.RelFooter);
            newMsgCount = itemView.findViewById(R.id.txtNewMSGCount);
            // The unread-count badge is hidden once per holder and never shown by this adapter.
            newMsgCount.setVisibility(View.GONE);
            userImage = itemView.findViewById(R.id.UserImage);
            joinButton = itemView.findViewById(R.id.txtJoin);
            card = itemView.findViewById(R.id.relRow);
        }
    }
}
